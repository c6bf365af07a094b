/*
 * Turns a name into a 20-character hash. The name is lower-cased in the root locale, a fixed
 * suffix is appended, and the result is hashed with SHA-256 over its UTF-8 bytes. The digest is
 * then spelled out with the digits table.
 */
package app.ui;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NameHasher {

    private static final char [] digits = {'A','3','4','B','5','6','C','F','G','H','J','K','7','M','N','P','Q','E','T','X','Z'};

    public static String hashName(String origName) {
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            StringBuilder builder = new StringBuilder();
            builder.append(origName.toLowerCase(LocaleConstants.ROOT)).append("SALT_PLACEHOLDER");
            return encode(sha256.digest(builder.toString().getBytes("UTF-8"))).substring(0, 20);
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm becomes the unchecked StoreException2, while missing UTF-8
            // becomes an Error, since every Java platform must support that charset.
            throw new StoreException2(e);
        } catch (UnsupportedEncodingException e) {
            throw new Error(e);
        }

    }

    private static String encode(byte[] bytes) {
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            // Each byte yields two characters, high nibble first, so the 32-byte digest gives 64
            // characters, of which hashName keeps the first 20.
            buf.append(digits[(b & 0xf0) >> 4]);
            buf.append(digits[b & 0x0f]);
        }

        return buf.toString();
    }

}
