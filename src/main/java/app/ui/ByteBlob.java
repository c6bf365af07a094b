/*
 * Holds a byte array that is read from or written to a ByteBuffer as a Codec2 count prefix
 * followed by that many bytes.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ByteBlob {
    private byte[] data;
    private int offset = 0;
    private int length;

    public ByteBlob(ByteBuffer buffer) {
        length = Codec2.readCount(buffer);
        this.data = new byte[length];
        buffer.get(data);
    }

    public void toBytes(ByteBuffer buffer) {
        Codec2.writeCount(length, buffer);
        buffer.put(data, offset, length);
    }

    public static ByteBlob read(ByteBuffer buffer) {
        return new ByteBlob(buffer);
    }

    public ByteBuffer getData() {
        assert offset == 0;
        assert length == data.length;
        // The wrapped buffer shares this array, so writes through it change the blob.
        return ByteBuffer.wrap(data);
    }
}
