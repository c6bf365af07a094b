/*
 * Compares each visited key's tag with one fixed tag and forwards only matching entries, with the
 * key and value decoded through the given codecs, to another visitor.
 */
package app.ui;

/**
 * EntryVisitor, das Daten an einen anderen EntryVisitor leitet, wenn der Eintrag
 * genau dem entspricht, was man sucht.
 */
public class ConditionalVisitor implements EntryVisitor {
    private byte entryType;
    private EntryVisitor handler;
    private Codec keyCodec;
    private Codec valueCodec;

    public ConditionalVisitor(byte entryType, Codec keyCodec, Codec valueCodec, EntryVisitor handler) {
        this.entryType = entryType;
        this.handler = handler;
        this.keyCodec = keyCodec;
        this.valueCodec = valueCodec;
    }

    public void applyIfMatch(TaggedValue key, EncodedValue value)
            throws VisitException, CacheKeyException {
        // Keys with another tag are dropped silently, so only matches pay for decoding.
        if (key.getTag() == entryType) {
            Object key2 = key.getObject(keyCodec);
            Object value2 = value.decode(valueCodec);
            handler.accept(key2, value2);
        }
    }

    @Override
    public void accept(Object key, Object value)
            throws VisitException, CacheKeyException {
        // The casts require TaggedValue keys and EncodedValue values; anything else throws
        // ClassCastException.
        applyIfMatch((TaggedValue) key, (EncodedValue) value);
    }
}
