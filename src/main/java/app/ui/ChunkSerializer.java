/*
 * Codec the chunk disk store uses to turn DataChunk objects into bytes and back. The untyped
 * encode and decode only cast and delegate to the typed methods.
 */
package app.ui;

public class ChunkSerializer implements Codec {

    public DataChunk deserialize(byte[] buffer, int metaDataSize) {
        return new DataChunk(buffer, metaDataSize);
    }

    public byte[] serialize(DataChunk object) {
        return object.toBytes();
    }

    public byte[] encode(Object object) {
        return serialize((DataChunk) object);
    }

    public Object decode(byte[] bytes, int prefix) {
        return deserialize(bytes, prefix);
    }

}
