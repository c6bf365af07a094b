package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Message carrying a hash key and a short[] array.
 */
public class ShortArrayMessage extends AbstractTransferMessage implements ShortArrayVisitor {
    /** The hash key. */
    private Key hashKey;

    /** The short array. */
    private short[] shortArray;

    /** The reply created by {@link #visitShortArray()}. */
    private ShortArrayAck shortArrayAck;

    /**
     * Constructor.
     * 
     * @param hashKey
     *            The hash key.
     * @param shortArray
     *            The short array.
     */
    public ShortArrayMessage(Key hashKey, short[] shortArray) {
        this.hashKey = hashKey;
        this.shortArray = shortArray;
    }

    @Override
    public byte getType() {
        // Must match case 2 in MessageDecoder2.decodeMessage.
        return 2;
    }

    public Key getHashKey() {
        return hashKey;
    }

    public short[] getShortArray() {
        return shortArray;
    }

    @Override
    public final boolean isPriority() {
        return false;
    }

    /**
     * Called through ShortArrayAck.deliverTo when this message was sent as its own handler.
     */
    @Override
    public void visitShortArray() {
        shortArrayAck = new ShortArrayAck();
    }

    @Override
    public PartitionKey getPartitionKey() {
        return PartitionKey.DEFAULT;
    }

    /**
     * Deserializes a new ShortArrayMessage, even as a subclass type.
     * 
     * @param dbb
     *            The ByteBuffer to decode from
     */
    public ShortArrayMessage(ByteBuffer dbb) {
        super(dbb);
        assert dbb != null;

        boolean hashKeyExists = dbb.get() != 0;
        if (!hashKeyExists) {
            hashKey = null;
        } else {
            hashKey = Key.read(dbb);
        }

        // A null array is a single 0 byte. An empty array is byte 1 followed by length 0, so null
        // and empty stay distinct after decoding.
        boolean shortArrayExists = dbb.get() != 0;
        if (shortArrayExists) {
            int dataLen = Codec2.readInt(dbb);
            // every encoded value occupies at least one byte of the buffer
            if (dataLen < 0 || dataLen > dbb.remaining()) {
                // Throws before allocating, so a negative or oversized length never creates the
                // array.
                throw new BufferUnderflowException();
            }
            shortArray = new short[dataLen];
            for (int index = 0; index < dataLen; index++) {
                short value = Codec2.readShort(dbb);
                shortArray[index] = value;
            }
        } else {
            shortArray = null;
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        if (hashKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            hashKey.toBytes(buffer);
        }
        // Format is byte 1, the int length, then each short in index order. For {7, 9} that is 1,
        // 2, 7, 9.
        if (shortArray != null) {
            buffer.put((byte) 1);
            Codec2.writeInt(shortArray.length, buffer);
            for (short value : shortArray) {
                Codec2.writeShort(value, buffer);
            }
        } else {
            buffer.put((byte) 0);
        }

    }

    @Override
    public String toString() {
        String _retStr = super.toString();
        _retStr += "\t\thashkey1: " + hashKey + "\n";
        if (shortArray != null) {
            _retStr += "\t\tshort[" + shortArray.length + "]:\n";
            for (short value : shortArray) {
                _retStr += "\t\t\tvar2: " + value + "\n";
            }
        }
        return _retStr;
    }

}
