/*
 * Passes EncodedValue instances through as bytes: encode returns their stored bytes and decode
 * wraps bytes in a new EncodedValue without decoding them.
 */
package app.ui;

public class ObjectCodec implements Codec {
    public EncodedValue wrap(byte[] data, int prefixLength) {
        // Only prefix 0 is supported; the array is wrapped whole, leading byte included.
        assert prefixLength == 0;
        return new EncodedValue(data);
    }

    public byte[] extractBytes(EncodedValue object) {
        return object.getBytes();
    }

    public byte[] encode(Object object) {
        return extractBytes((EncodedValue) object);
    }

    public Object decode(byte[] bytes, int prefix) {
        return wrap(bytes, prefix);
    }
}
