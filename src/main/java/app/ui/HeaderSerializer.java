package app.ui;

import java.nio.ByteBuffer;

/**
 * Codec for KeyPair values, where encode and decode cast and delegate to serialize and
 * deserialize.
 */
public class HeaderSerializer implements Codec {

    public HeaderSerializer() {
        super();
    }

    public KeyPair deserialize(byte[] nodeBytes, int offset) {
        // Reads from offset to the end of the array.
        return KeyPair.read(ByteBuffer.wrap(nodeBytes, offset, nodeBytes.length
                - offset));
    }

    public byte[] serialize(KeyPair it) {
        // The result is always the full 18-byte backing array; bytes that toBytes leaves unwritten
        // stay zero.
        ByteBuffer buf = ByteBuffer.allocate(18);
        it.toBytes(buf);
        return buf.array();
    }

    public byte[] encode(Object obj) {
        return serialize((KeyPair) obj);
    }

    public Object decode(byte[] data, int off) {
        return deserialize(data, off);
    }

}
