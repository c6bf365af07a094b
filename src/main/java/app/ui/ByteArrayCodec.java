/*
 * Treats raw byte arrays as codec values: encode returns the given array unchanged, and decode
 * drops a leading prefix.
 */
package app.ui;

public class ByteArrayCodec implements Codec {
    public byte[] skipPrefix(byte[] data, int prefixLength) {
        // With prefix 0 the same array comes back uncopied; with prefix 1 on 5 bytes, a new 4-byte
        // array holds bytes 1 to 4.
        if (prefixLength > 0) {
            byte[] middlePart = new byte[data.length - prefixLength];
            System.arraycopy(data, prefixLength, middlePart, 0, middlePart.length);
            return middlePart;
        }
        return data;
    }

    public byte[] identity(byte[] data) {
        return data;
    }

    public byte[] encode(Object object) {
        return identity((byte[]) object);
    }

    public Object decode(byte[] bytes, int prefix) {
        return skipPrefix(bytes, prefix);
    }
}
