package app.ui;

import java.nio.ByteBuffer;

/**
 * Message carrying two hash keys.
 */
public class HashKeyPairMessage extends AbstractTransferMessage implements Cancellable {

    /** The first hash key */
    private Key hashKey1;

    /** The second hash key */
    private Key hashKey2;

    /** The reply created by {@link #cancel()} */
    private HashKeyPairAck ackMarker;

    /**
     * Constructor.
     * 
     * @param hashKey1
     *            The first hash key
     * @param hashKey2
     *            The second hash key
     */
    public HashKeyPairMessage(Key hashKey1, Key hashKey2) {
        this.hashKey1 = hashKey1;
        this.hashKey2 = hashKey2;
    }

    @Override
    public byte getType() {
        // Must match case 6 in MessageDecoder2.decodeMessage.
        return 6;
    }

    @Override
    public final boolean isPriority() {
        return false;
    }

    /**
     * Called through HashKeyPairAck.deliverTo when this message was sent as its own handler.
     */
    @Override
    public void cancel() {
        ackMarker = new HashKeyPairAck();
    }

    @Override
    public PartitionKey getPartitionKey() {
        return PartitionKey.DEFAULT;
    }

    /**
     * Deserializes a new HashKeyPairMessage, even as a subclass type.
     * 
     * @param dbb
     *            The ByteBuffer to decode from
     */
    public HashKeyPairMessage(ByteBuffer dbb) {
        super(dbb);
        assert dbb != null;

        // Wire format per key: byte 1 followed by the key, or byte 0 alone for null. The first key
        // is read before the second.
        boolean hashKey1Exists = dbb.get() != 0;
        if (!hashKey1Exists) {
            hashKey1 = null;
        } else {
            hashKey1 = Key.read(dbb);
        }

        boolean hashKey2Exists = dbb.get() != 0;
        if (!hashKey2Exists) {
            hashKey2 = null;
        } else {
            hashKey2 = Key.read(dbb);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        // Field order and presence bytes must mirror the decoding constructor.
        if (hashKey1 == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            hashKey1.toBytes(buffer);
        }
        if (hashKey2 == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            hashKey2.toBytes(buffer);
        }

    }

    @Override
    public String toString() {
        String _retStr = super.toString();
        _retStr += "\t\thashkey1: " + hashKey1 + "\n";
        _retStr += "\t\thashkey2: " + hashKey2 + "\n";
        return _retStr;
    }

}
