package app.ui;

import java.nio.ByteBuffer;

/**
 * Message carrying a hash key and two reduced hash keys.
 */
public class ReducedHashKeyMessage extends AbstractTransferMessage implements Retryable {

    /** The hash key. */
    private Key hashKey;

    /** The first reduced hash key. */
    private Prefix firstReducedKey;

    /** The second reduced hash key. */
    private Prefix secondReducedKey;

    /** The reply created by {@link #retry()}. */
    private ReducedHashKeyAck reducedAck;

    /**
     * Constructor.
     * 
     * @param hashKey
     *            The hash key.
     * @param firstReducedKey
     *            The first reduced hash key.
     * @param secondReducedKey
     *            The second reduced hash key.
     */
    public ReducedHashKeyMessage(Key hashKey, Prefix firstReducedKey, Prefix secondReducedKey) {
        this.hashKey = hashKey;
        this.firstReducedKey = firstReducedKey;
        this.secondReducedKey = secondReducedKey;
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
        boolean hashKeyExists = dbb.get() != 0;
        if (!hashKeyExists) {
            hashKey = null;
        } else {
            hashKey = Key.read(dbb);
        }

        boolean firstReducedKeyExists = dbb.get() != 0;
        if (!firstReducedKeyExists) {
            firstReducedKey = null;
        } else {
            firstReducedKey = Prefix.read(dbb);
        }
        boolean secondReducedKeyExists = dbb.get() != 0;
        if (!secondReducedKeyExists) {
            secondReducedKey = null;
        } else {
            secondReducedKey = Prefix.read(dbb);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        // Must write in exactly the order the decoding constructor reads. Swapping the two
        // prefixes would swap them silently, since both have the same type.
        if (hashKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            hashKey.toBytes(buffer);
        }
        if (firstReducedKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            firstReducedKey.toBytes(buffer);
        }
        if (secondReducedKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            secondReducedKey.toBytes(buffer);
        }

    }

    @Override
    public String toString() {
        String _retStr = super.toString();
        _retStr += "\t\thashkey1: " + hashKey + "\n";
        _retStr += "\t\treducedhashkey2: " + firstReducedKey + "\n";
        _retStr += "\t\treducedhashkey3: " + secondReducedKey + "\n";
        return _retStr;
    }

}
