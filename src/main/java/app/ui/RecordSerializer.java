package app.ui;

import java.nio.ByteBuffer;

/**
 * Codec for Element2 values through the default protocol serializer. Decoded elements get the
 * registry attached before they are returned. encode and decode only cast and delegate.
 */
public class RecordSerializer implements Codec {

    private SourceProvider registry;
    
    public RecordSerializer(SourceProvider registry) {
        super();
        this.registry = registry;
    }

    public Element2 deserialize(byte[] nodeBytes, int offset) {
        Element2 result = (Element2) CompositeSerializer.DEFAULT
                .getProtocolSerializer().fromBytesAt(nodeBytes, offset);
        result.setRegistry(registry);
        return result;
    }

    public Element2 deserializeBuffer(ByteBuffer buf) {
        Element2 result = (Element2) CompositeSerializer.DEFAULT
                .getProtocolSerializer().readMessage(buf);
        result.setRegistry(registry);
        return result;
    }

    public byte[] serialize(Element2 rec) {
        return CompositeSerializer.DEFAULT.getProtocolSerializer().serializeBytes(rec);
    }

    public byte[] encode(Object obj) {
        return serialize((Element2) obj);
    }

    public Object decode(byte[] data, int off) {
        return deserialize(data, off);
    }

}
