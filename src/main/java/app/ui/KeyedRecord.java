/*
 * Pairs an ElementKey with a Key2 and serializes them behind a version byte of 1, which read
 * accepts only through an assertion. Equality and hash use only the key, so two records with the
 * same key and different values are equal.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Pairs an ElementKey with its associated Key2.
 */
public class KeyedRecord {
    private final ElementKey key;
    private final Key2 value;

    public KeyedRecord(final ElementKey key, final Key2 value) {
        this.key = key;
        this.value = value;
    }

    public ElementKey getKey() {
        return this.key;
    }

    public Key2 getValue() {
        return this.value;
    }

    public void toBytes(final ByteBuffer bb) {
        // read expects this version byte first, then the key, then the value, in this order.
        bb.put((byte)1);//version
        this.key.toBytes(bb);
        this.value.toBytes(bb);
    }

    public static KeyedRecord read(final ByteBuffer bb) {
        final byte ver = bb.get();
        assert ver == 1;
        return new KeyedRecord(ElementKey.read(bb), Key2.readKey(bb));
    }

    @Override
    public boolean equals(final Object obj) {
        return ((KeyedRecord)obj).key.equals(this.key);
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }
}
