package app.ui;

import java.nio.ByteBuffer;

/**
 * A typed record with a key; records of type 0 carry a payload.
 */
public class TypedRecord implements Cloneable {

    private final byte type;

    private DownloadConfig payload;

    private final long key;

    /**
     * Constructor.
     * 
     * @param type
     *            The type of record.
     * @param key
     *            The record key.
     */
    private TypedRecord(final byte type, final long key) {
        // This constructor is for types 1 to 3, which have no payload. The assert is only checked
        // when assertions are enabled.
        assert type != 0;
        this.type = type;
        this.key = key;
    }

    /**
     * Constructor.
     * 
     * @param type
     *            The type of record.
     * @param key
     *            The record key.
     * @param body
     *            The record payload.
     */
    private TypedRecord(final byte type, final long key, final DownloadConfig body) {
        // Only type 0 carries a payload.
        assert type == 0;
        this.type = type;
        this.key = key;
        this.payload = body;
    }

    public long getKey() {
        return key;
    }

    /**
     * Return the type of this record.
     * 
     * @return The type of this record.
     */
    public byte getType() {
        return type;
    }

    /**
     * Load a record from the given buffer.
     * 
     * @param buf
     *            The buffer to load from.
     * @return The record.
     */
    public static TypedRecord readFrom(final ByteBuffer buf) {
        // Layout: one type byte, an eight-byte key, then the payload for type 0 only. Types 1 to 3
        // have no body. Any other type throws StoreException2.
        final byte type = buf.get();
        final long key = buf.getLong();
        switch (type) {
        case 0:
            return new TypedRecord(type, key, DownloadConfig.fromBuffer(buf));
        case 1:
        case 2:
        case 3:
            return new TypedRecord(type, key);
        default:
            throw new StoreException2();
        }
    }

    /**
     * Write this record to the given buffer.
     * 
     * @param sink
     *            The buffer to write data to.
     */
    public void toBytes(final ByteBuffer sink) {
        // Must write fields in the same order readFrom reads them. A bodiless record takes 1 + 8 =
        // 9 bytes.
        sink.put(type);
        sink.putLong(key);
        switch (type) {
        case 0:
            payload.toBytes(sink);
            break;
        case 1:
        case 2:
        case 3:
            break;
        default:
            throw new StoreException2();
        }
    }

    /**
     * Return this record's body.
     * 
     * @return The body for this record.
     */
    public DownloadConfig getPayload() {
        return payload;
    }

    /**
     * Perform a shallow copy of this record.
     * 
     * @return A copy of this record.
     */
    public TypedRecord copy() {
        // Object.clone copies field references, so the copy shares the same payload instance.
        try {
            return (TypedRecord) super.clone();
        } catch (final CloneNotSupportedException ex) {
            throw new StoreException2(ex);
        }
    }

    @Override
    public Object clone() {
        // Delegates to copy, so clone gives the same shallow copy.
        return copy();
    }
}
