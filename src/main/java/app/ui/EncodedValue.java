/*
 * Holds an object's encoding with a tag in front: byte 0 is the tag and the codec's bytes follow.
 * The object is decoded lazily and at most once.
 */
package app.ui;

public class EncodedValue {
    private Object object;
    private byte[] data;

    public EncodedValue(byte[] data) {
        this.data = data;
    }

    public EncodedValue(Codec codec, Object object, byte tag) {
        this.object = object;
        byte[] encoded = codec.encode(object);
        byte[] data = new byte[1 + encoded.length];
        data[0] = tag;
        System.arraycopy(encoded, 0, data, 1, encoded.length);
        this.data = data;
    }

    /**
     * Skips byte 0; an object passed to the constructor, or one already decoded, is returned as is
     * and the codec is ignored.
     */
    public Object decode(Codec codec) throws CacheKeyException {
        if (object == null) object = codec.decode(data, 1);
        return object;
    }

    public byte[] getBytes() {
        return data;
    }
}
