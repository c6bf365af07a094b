package app.ui;

import java.nio.ByteBuffer;

/**
 * Database key codec for element keys: a type byte, then category and id (9 bytes).
 */
public class ElementKeyConverter implements Codec {

    private static final int SIZE = 9;

    public ElementKeyConverter() {
        super();
    }

    public ElementKey deserialize(byte[] bytes, int offset) {
        return ElementKey.read(ByteBuffer.wrap(bytes, offset, bytes.length - offset));
    }

    public byte[] serialize(ElementKey key) {
        ByteBuffer buf = ByteBuffer.allocate(SIZE);
        key.toBytes(buf);
        return buf.array();
    }

    public byte[] encode(Object obj) {
        return serialize((ElementKey) obj);
    }

    public Object decode(byte[] data, int off) {
        return deserialize(data, off);
    }
}
