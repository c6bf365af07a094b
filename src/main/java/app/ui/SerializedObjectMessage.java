package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Special kind of SerializableException which contains a serialized object as its content.
 */
public class SerializedObjectMessage extends SerializableException {
    private byte[] data;

    public SerializedObjectMessage() {
    }

    /** Carries the record, serialized as getObject reads it back. */
    public SerializedObjectMessage(Packet object) {
        this.data = CompositeSerializer.DEFAULT.getProtocolSerializer().serializeMessage(object);
    }
    /**
     * Deserializes the contained data.
     *
     * @return the object that was contained in the data
     */
    public Object getObject() {
        // Deserializes the bytes again on every call; the result is not kept.
        return CompositeSerializer.DEFAULT.getProtocolSerializer().fromBytes(this.data);
    }

    @Override
    protected void skipCustomData(final ByteBuffer bb, final int bytes) {
        // Layout is one version byte (1), a four-byte length, then that many bytes, matching
        // writeCustomData.
        final byte ver = bb.get();
        assert ver == 1;
        final int length = bb.getInt();
        // Rejects a negative length or one beyond the remaining bytes before allocating, so a
        // corrupt header cannot force a huge array.
        if (length < 0 || length > bb.remaining()) {
            throw new BufferUnderflowException();
        }
        this.data = new byte[length];
        bb.get(this.data);
    }

    @Override
    protected void writeCustomData(final ByteBuffer bb) {
        // The version byte must stay first, because skipCustomData reads it before the length.
        bb.put((byte)1);
        bb.putInt(this.data.length);
        bb.put(this.data);

    }

    @Override
    public short getType() {
        return 2404;
    }
}
