/*
 * Turns each input byte into two lowercase hex digits, high nibble first, and writes them to a
 * stream. It also builds a decode table that maps both upper and lower case digits back to their
 * values.
 */
package app.ui;

import java.io.IOException;
import java.io.OutputStream;

public class HexEncoder implements Encoder
{
    protected final byte[] encodeTable =
        {
            (byte)'0', (byte)'1', (byte)'2', (byte)'3',
            (byte)'4', (byte)'5', (byte)'6', (byte)'7',
            (byte)'8', (byte)'9', (byte)'a', (byte)'b',
            (byte)'c', (byte)'d', (byte)'e', (byte)'f'
        };

    protected final byte[] decodeTable = new byte[128];

    protected void initDecodeTable()
    {
        for (int i = 0; i < encodeTable.length; i++)
        {
            // Indexing by the digit byte works because every digit is ASCII and so below the table
            // size of 128.
            this.decodeTable[encodeTable[i]] = (byte)i;
        }

        // Upper case letters copy the lower case values, so 'A' and 'a' both decode to 10.
        this.decodeTable['A'] = decodeTable['a'];
        this.decodeTable['B'] = decodeTable['b'];
        this.decodeTable['C'] = decodeTable['c'];
        this.decodeTable['D'] = decodeTable['d'];
        this.decodeTable['E'] = decodeTable['e'];
        this.decodeTable['F'] = decodeTable['f'];
    }

    /**
     * Create a HexEncoder.
     */
    public HexEncoder()
    {
        initDecodeTable();
    }

    /**
     * encode the input data producing a Hex output stream.
     *
     * @return the number of bytes produced.
     */
    public int encode(byte[] data, int off, int length, OutputStream out)
        throws IOException
    {
        for (int i = off; i < (off + length); i++)
        {
            // Masking with 0xff turns a negative byte into the range 0 to 255, so -1 becomes 255
            // and is written as "ff".
            int v = data[i] & 0xff;

            out.write(encodeTable[(v >>> 4)]);
            out.write(encodeTable[v & 0xf]);
        }

        return length * 2;
    }
}
