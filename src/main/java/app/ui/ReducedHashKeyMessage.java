package app.ui;

import java.nio.ByteBuffer;

/**
 * Message carrying a hash key and two reduced hash keys.
 */
public class ReducedHashKeyMessage extends AbstractTransferMessage implements Retryable {

    /** The hash key. */
    private Key hashKey1;

    /** The first reduced hash key. */
    private Prefix reducedHashKey2;

    /** The second reduced hash key. */
    private Prefix reducedHashKey3;

    /** The reply created by {@link #retry()}. */
    private ReducedHashKeyAck reducedAck;

    /**
     * Constructor.
     * 
     * @param hashKey1
     *            The hash key.
     * @param reducedHashKey2
     *            The first reduced hash key.
     * @param reducedHashKey3
     *            The second reduced hash key.
     */
    public ReducedHashKeyMessage(Key hashKey1, Prefix reducedHashKey2, Prefix reducedHashKey3) {
        this.hashKey1 = hashKey1;
        this.reducedHashKey2 = reducedHashKey2;
        this.reducedHashKey3 = reducedHashKey3;
    }

    @Override
    public byte getType() {
        // Must match case 8 in MessageDecoder2.decodeMessage.
        return 8;
    }

    @Override
    public final boolean isPriority() {
        return false;
    }

    /**
     * Called through ReducedHashKeyAck.deliverTo when this message was sent as its own handler.
     */
    @Override
    public void retry() {
        reducedAck = new ReducedHashKeyAck();
    }

    @Override
    public PartitionKey getPartitionKey() {
        return PartitionKey.DEFAULT;
    }

    /**
     * Deserializes a new ReducedHashKeyMessage, even as a subclass type.
     * 
     * @param dbb The ByteBuffer to decode from
     */
    public ReducedHashKeyMessage(ByteBuffer dbb) {
        super(dbb);
        assert dbb != null;

        // Three presence-prefixed fields in fixed order: the hash key, then the first prefix, then
        // the second. A zero presence byte leaves that field null and reads nothing more for it.
        boolean hashKey1Exists = dbb.get() != 0;
        if (!hashKey1Exists) {
            hashKey1 = null;
        } else {
            hashKey1 = Key.read(dbb);
        }

        boolean reducedHashKey2Exists = dbb.get() != 0;
        if (!reducedHashKey2Exists) {
            reducedHashKey2 = null;
        } else {
            reducedHashKey2 = Prefix.read(dbb);
        }
        boolean reducedHashKey3Exists = dbb.get() != 0;
        if (!reducedHashKey3Exists) {
            reducedHashKey3 = null;
        } else {
            reducedHashKey3 = Prefix.read(dbb);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        // Must write in exactly the order the decoding constructor reads. Swapping the two
        // prefixes would swap them silently, since both have the same type.
        if (hashKey1 == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            hashKey1.toBytes(buffer);
        }
        if (reducedHashKey2 == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            reducedHashKey2.toBytes(buffer);
        }
        if (reducedHashKey3 == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            reducedHashKey3.toBytes(buffer);
        }

    }

    @Override
    public String toString() {
        String _retStr = super.toString();
        _retStr += "\t\thashkey1: " + hashKey1 + "\n";
        _retStr += "\t\treducedhashkey2: " + reducedHashKey2 + "\n";
        _retStr += "\t\treducedhashkey3: " + reducedHashKey3 + "\n";
        return _retStr;
    }

}
