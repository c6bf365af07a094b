/*
 * Holds five bytes, taken as given from an array or copied from the start of a Key, and writes,
 * reads, compares and prints them. Comparison goes byte by byte as signed values, toString gives
 * ten uppercase hex digits, and toShort reads the first two bytes big-endian.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * The first five bytes of a Key.
 */
public class Prefix implements Comparable {
    protected byte[] bytes;

    public Prefix(final byte[] bytes) {
        assert bytes.length == 5;
        // The array is stored as given, without a copy.
        setBytes(bytes);
    }

    public Prefix(final Key key) {
        final byte[] temp = new byte[5];
        final byte[] keyBytes = key.getKey();
        // Copies the key's first five bytes, so this prefix does not share the key's array.
        System.arraycopy(keyBytes, 0, temp, 0, 5);
        setBytes(temp);
    }

    public static Prefix read(final ByteBuffer bb) {
        final byte[] prefix = new byte[5];
        bb.get(prefix);
        return new Prefix(prefix);
    }

    public int compareBytes(final Prefix prefix) {
        for (int i = 0;; ++i) {
            if (prefix.bytes[i] != this.bytes[i]) {
                // Signed bytes, argument minus this, the same as Key.compareKey.
                return prefix.bytes[i] - this.bytes[i];
            }
            if (i == 4) {
                break;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(final Object o) {
        if (compareBytes((Prefix) o) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Only bytes 1 to 4 feed the hash, each sign-extended before the shift and the parts added
        // together, so byte 0 never affects it.
        return (this.bytes[1] << 24) + (this.bytes[2] << 16) + (this.bytes[3] << 8) + this.bytes[4];
    }

    public byte[] getBytes() {
        return this.bytes;
    }

    private void setBytes(final byte[] bytes) {
        assert bytes.length == 5;
        this.bytes = bytes;
    }

    public short toShort() {
        return Key.toShort(this.bytes);
    }

    @Override
    public String toString() {
        final char[] temp = new char[10];
        for (int i = 0; i < 5; i++) {
            final byte b = this.bytes[i];
            // For 0xA5 the shift gives -6, which is still negative after a further shift, so 16 is
            // added to reach 10, and 10 plus '7' (55) is 'A'. The low nibble 5 then gives '5'.
            int highNibble = b >> 4;
            if (highNibble >> 4 < 0) {
                highNibble += 16;
            }
            final char high = (char) highNibble;
            // '\t' is 9, so digits above 9 become letters through '7' and the rest become digits
            // through '0'.
            if (high > '\t') {
                temp[2 * i] = (char) (high + '7');
            } else {
                temp[2 * i] = (char) (high + '0');
            }
            final char low = (char) (b & 0xf);
            if (low > '\t') {
                temp[2 * i + 1] = (char) (low + '7');
            } else {
                temp[2 * i + 1] = (char) (low + '0');
            }

        }
        return new String(temp);
    }

    public void toBytes(final ByteBuffer bb) {
        bb.put(this.bytes);
    }

    public int compareTo(final Object other) {
        return compareBytes((Prefix) other);
    }
}
