package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * base 64 Encoder class.
 */
public class Base64Encoder implements Encoder
{
    /**
     * The 64 symbols in value order; each 6-bit group of input is used directly as an index here.
     */
    protected final byte[] encodeTable =
        {
            (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G',
            (byte) 'H', (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N',
            (byte) 'O', (byte) 'P', (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U',
            (byte) 'V', (byte) 'W', (byte) 'X', (byte) 'Y', (byte) 'Z', (byte) 'a', (byte) 'b',
            (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f', (byte) 'g', (byte) 'h', (byte) 'i',
            (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p',
            (byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u', (byte) 'v', (byte) 'w',
            (byte) 'x', (byte) 'y', (byte) 'z', (byte) '0', (byte) '1', (byte) '2', (byte) '3',
            (byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9', (byte) '+',
            (byte) '/'
        };

    protected byte padding = (byte) '=';

    /**
     * Sized 128 so any ASCII symbol byte can index it; bytes not in encodeTable keep 0, the same
     * value as 'A'.
     */
    protected final byte[] decodeTable = new byte[128];

    protected void initDecodeTable()
    {
        for (int i = 0; i < encodeTable.length; i++)
        {
            // Every encodeTable byte is below 128, so it is a valid index into decodeTable.
            this.decodeTable[encodeTable[i]] = (byte) i;
        }
    }

    /**
     * Encodes the whole input into a new Base64 byte array (with '=' padding), as Hex.encode does
     * for hex.
     */
    public static byte[] encode(byte[] data)
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        try
        {
            new Base64Encoder().encode(data, 0, data.length, bOut);
        }
        catch (IOException e)
        {
            throw new RuntimeException("exception encoding base64 string: " + e);
        }
        return bOut.toByteArray();
    }

    /**
     * Create a Base64Encoder.
     */
    public Base64Encoder()
    {
        initDecodeTable();
    }

    /**
     * Write the encoded output from the given input to the given output stream.
     *
     * @param data the data to encode.
     * @param off  offset within data to start encoding from.
     * @param len  the number of bytes to encode.
     * @param out  the output stream to write the encoded input to.
     * @return the number of bytes produced.
     */
    public int encode(
        byte[] data,
        int off,
        int len,
        OutputStream out)
        throws IOException
    {
        // Only whole 3-byte groups go through the loop; the 1 or 2 leftover bytes are padded in
        // the switch below.
        int modulus = len % 3;
        int dataLength = (len - modulus);
        int a1, a2, a3;

        for (int i = off; i < off + dataLength; i += 3)
        {
            a1 = data[i] & 0xff;
            a2 = data[i + 1] & 0xff;
            a3 = data[i + 2] & 0xff;

            // 3 input bytes (24 bits) become four 6-bit symbols, taken high bits first.
            out.write(encodeTable[(a1 >>> 2) & 0x3f]);
            out.write(encodeTable[((a1 << 4) | (a2 >>> 4)) & 0x3f]);
            out.write(encodeTable[((a2 << 2) | (a3 >>> 6)) & 0x3f]);
            out.write(encodeTable[a3 & 0x3f]);
        }

        /*
         * process the tail end.
         */
        int b1, b2, b3;
        int d1, d2;

        switch (modulus)
        {
            case 0:        /* nothing left to do */
                break;
            case 1:
                d1 = data[off + dataLength] & 0xff;
                b1 = (d1 >>> 2) & 0x3f;
                // For a single byte 0xFF: b1 = 63 gives '/', and b2 = 0xFF0 & 0x3f = 48 gives 'w',
                // so the output is "/w==".
                b2 = (d1 << 4) & 0x3f;

                out.write(encodeTable[b1]);
                out.write(encodeTable[b2]);
                out.write(padding);
                out.write(padding);
                break;
            case 2:
                d1 = data[off + dataLength] & 0xff;
                d2 = data[off + dataLength + 1] & 0xff;

                b1 = (d1 >>> 2) & 0x3f;
                // For two leftover bytes, 16 bits fill three symbols and one '=' completes the
                // group of four.
                b2 = ((d1 << 4) | (d2 >>> 4)) & 0x3f;
                b3 = (d2 << 2) & 0x3f;

                out.write(encodeTable[b1]);
                out.write(encodeTable[b2]);
                out.write(encodeTable[b3]);
                out.write(padding);
                break;
        }

        // Every group, including a padded tail, writes 4 bytes. For example, len 5 gives 4 + 4 = 8
        // and len 0 gives 0.
        return (dataLength / 3) * 4 + ((modulus == 0) ? 0 : 4);
    }
}
