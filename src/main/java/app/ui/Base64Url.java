/*
 * Encodes bytes with Base64Encoder, then maps '+' to '-' and '/' to '_' and removes every trailing
 * '=', giving text that fits in URLs.
 */
package app.ui;

import java.io.UnsupportedEncodingException;

public class Base64Url
{
    public static String encode(byte[] input) {
        String base64;
        try {
            base64 = new String(Base64Encoder.encode(input), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // cannot happen
            throw new Error(e);
        }

        base64 = base64
                .replace('+', '-')
                .replace('/', '_');
		while (base64.endsWith("=")) {
			base64 = base64.substring(0, base64.length() - 1);
		}
        return base64;
    }
}
