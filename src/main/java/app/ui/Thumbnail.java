/*
 * Keeps image bytes and an optional source key for a target element, and reports changes as
 * THUMBNAIL_CHANGED events on the parent element. withTarget rebuilds a record for another element
 * from the same bytes and code. readBody and serializeBody round-trip the bytes and the source key
 * as tagged chunks.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Immutable record carrying image bytes. The code byte is passed to the superclass as the element
 * type and read back through getKeyType.
 */
public class Thumbnail extends ImmutableRecord {

    private byte[] data;

    private ElementKey source;

    /**
     * bytes must be non-null (asserted) and is kept by reference, not copied.
     */
    public Thumbnail(Element2 target, byte[] bytes, byte code) throws ElementNeverExistedException, ElementDeletedException {
        super(target, code);
        assert bytes != null;
        this.data = bytes;
    }

    public ElementKey getSourceKey() {
        return source;
    }

    public byte getCode() {
        return getKeyType();
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Returns null when getParentElement throws an ElementException, so callers get no event in
     * that case.
     */
    @Override
    public ElementEvent getDescriptor() {
        try {
            return new ElementEvent(getParentElement(), this, EventType.THUMBNAIL_CHANGED);
        } catch (ElementException e) {
            return null;
        }
    }

    /**
     * The new record shares the same byte array and keeps the code, but source is not passed on
     * and stays null.
     */
    @Override
    public ImmutableRecord withTarget(Element2 element) throws ElementNeverExistedException, ElementDeletedException {
        return new Thumbnail(element, getData(), getCode());
    }

    @Override
    public short getType() {
        return 12;
    }

    public Thumbnail() {
    }

    /**
     * The data chunk holds a count followed by that many raw bytes, read straight into a new array
     * of that size.
     */
    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        byte segments = buffer.get();
        for (int i = 0; i < segments; i++) {
            int length = Codec2.readChunkLength(buffer);
            int segment = buffer.getInt();
            int partitionStart = buffer.position();
            switch (segment) {
            case -1608650844: {
                data = new byte[Codec2.readCount(buffer)];
                buffer.get(data);
                break;
            }
            case 520518728:
                source = ElementKey.read(buffer);
                break;
            default:
                addChunk(buffer, length, segment, version);
                break;
            }
            skipChunkRemainder(buffer, partitionStart, length, segment);
        }
        return version + 1;
    }

    /**
     * Everything goes to serialized, with data written as its length and then the raw bytes to
     * match readBody. target gets an empty group.
     */
    @Override
    public int serializeBody(ByteBuffer target, ByteBuffer serialized) {
        int version = super.serializeBody(target, serialized);
        byte targetChildCount = 0;
        byte serializedChildCount = 0;
        int serializedStart = writePlaceholder(target);
        int targetEnd = writePlaceholder(serialized);
        if (data != null) {
            serializedChildCount++;
            int header = writeHeaderPlaceholder(serialized, -1608650844);
            Codec2.writeCount(data.length, serialized);
            serialized.put(data);
            patchLength(serialized, header);
        }
        if (source != null) {
            serializedChildCount++;
            int header = writeHeaderPlaceholder(serialized, 520518728);
            source.toBytes(serialized);
            patchLength(serialized, header);
        }
        writeLevels(target, targetChildCount, serializedStart, version);
        writeLevels(serialized, serializedChildCount, targetEnd, version);
        return version + 1;
    }
}
