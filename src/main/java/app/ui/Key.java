/*
 * Wraps a 20-byte key that can be built from a byte array, a ByteBuffer or a hex string, and
 * writes it back as raw bytes or as hex text. Equality and ordering compare all 20 bytes one by
 * one. The hash is computed once at construction from the first two and last two bytes. The first
 * two bytes, read big-endian, also serve as the partition id.
 */
package app.ui;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * A 20 byte key.
 */
public class Key implements Serializable, Comparable, PartitionIdProvider {
    private int hash = 0;
    private byte[] key = new byte[20];

    public Key(final byte[] key) {
        this(key, 0);
    }

    public Key(final byte[] buffer, final int start) {
        if (start == 0) {
            assert buffer.length == 20;
            // The array is kept rather than copied, so the caller must not change it later,
            // because the hash is computed only at construction.
            this.key = buffer;
        } else {
            this.key = new byte[20];
            System.arraycopy(buffer, start, this.key, 0, 20);
        }
        computeHash();
    }

    public Key(final String hexString) {
        // Strips spaces and commas and pads with zeros to 40 hex digits.
        String refactored = hexString;
        refactored = refactored.replace(" ", "");
        refactored = refactored.replace(",", "");
        // Shorter input is padded at the end, so "ab12" becomes "ab12" followed by 36 zeros, and
        // longer input is not cut.
        if (refactored.length() < 40) {
            final int remaining = 40 - refactored.length();
            for (int i = 0; i < remaining; ++i) {
                refactored = refactored.concat("0");
            }
        }
        this.key = Codec2.fromHexString(refactored);
        computeHash();
    }

    private void computeHash() {
        // Bytes are sign-extended before the shift, so a last byte of 0xff sets every bit and the
        // hash is -1 whatever the other bytes hold.
        this.hash = this.key[0] << 24 | this.key[1] << 16 | this.key[18] << 8 | this.key[19];
    }

    public static Key read(final ByteBuffer bb) {
        final byte[] in = new byte[20];
        bb.get(in);
        return new Key(in);
    }

    public int compareKey(final Key key) {
        for (int i = 0;; ++i) {
            if (key.key[i] != this.key[i]) {
                // Bytes compare as signed values, argument minus this, so a key starting 0x80
                // (-128) compared against one starting 0x01 returns 1 - (-128) = 129.
                return key.key[i] - this.key[i];
            }
            if (i == 19) {
                break;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(final Object o) {
        if (compareKey((Key) o) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    public byte[] getKey() {
        // Returns the internal array itself, which PartialKey and Prefix read from.
        return this.key;
    }

    @Override
    public String toString() {
        return toHex();
    }

    public String toHex() {
        return Codec2.toHexString(this.key);
    }

    public void toBytes(final ByteBuffer bb) {
        bb.put(this.key);
    }

    public short getShort() {
        return toShort(this.key);
    }

    public static short toShort(final byte[] bytes) {
        // big-endian short from the first two bytes
        final int result = bytes[0] << 8 | bytes[1] & 0xff;
        // Bytes 0x12, 0x34 give 0x1234, and the cast keeps the low 16 bits, so a first byte of
        // 0xff gives a negative short.
        return (short) result;
    }

    @Override
    public short getPartitionId() {
        return getShort();
    }

    public int compareTo(final Object other) {
        return compareKey((Key) other);
    }

}
