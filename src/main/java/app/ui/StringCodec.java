/*
 * Converts strings to and from UTF-8 bytes; decode reads from the prefix offset to the end of the
 * array.
 */
package app.ui;

import java.io.UnsupportedEncodingException;

public class StringCodec implements Codec {
    public String decodeString(byte[] bytes, int prefix) {
        try {
            // Five bytes with prefix 1 decode bytes 1 to 4; since every Java runtime supports
            // UTF-8, the catch only turns a checked exception that cannot occur into an Error.
            return new String(bytes, prefix, bytes.length - prefix, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new Error(e);
        }
    }

    public byte[] toBytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new Error(e);
        }
    }

    public byte[] encode(Object object) {
        return toBytes((String) object);
    }

    public Object decode(byte[] bytes, int prefix) {
        return decodeString(bytes, prefix);
    }
}
