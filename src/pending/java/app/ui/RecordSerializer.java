package app.ui;

import java.nio.ByteBuffer;

/**
 * Codec for FileEvent values through the default protocol serializer. Decoded events get the
 * registry attached before they are returned. encode and decode only cast and delegate.
 */
public class RecordSerializer implements Codec {

    private SourceProvider registry;
    
    public RecordSerializer(SourceProvider registry) {
        super();
        this.registry = registry;
    }

    public FileEvent deserialize(byte[] nodeBytes, int offset) {
        FileEvent result = (FileEvent) CompositeSerializer.DEFAULT
                .getProtocolSerializer().fromBytesAt(nodeBytes, offset);
        result.setRegistry(registry);
        return result;
    }

    public FileEvent deserializeBuffer(ByteBuffer buf) {
        FileEvent result = (FileEvent) CompositeSerializer.DEFAULT
                .getProtocolSerializer().readMessage(buf);
        result.setRegistry(registry);
        return result;
    }

    public byte[] serialize(FileEvent rec) {
        return CompositeSerializer.DEFAULT.getProtocolSerializer().serializeBytes(rec);
    }

    public byte[] encode(Object obj) {
        return serialize((FileEvent) obj);
    }

    public Object decode(byte[] data, int off) {
        return deserialize(data, off);
    }

}
