package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Convert binary data to Hex encoding.
 */
public class Hex
{
    /**
     * One instance is shared by all calls; its encode only reads the table.
     */
    private static final Encoder encoder = new HexEncoder();

    /**
     * encode the input data producing a Hex encoded byte array.
     */
    public static byte[] encode(byte[] data)
    {
        // A null data array throws NullPointerException here.
        return encode(data, 0, data.length);
    }

    /**
     * encode the input data producing a Hex encoded byte array.
     */
    public static byte[] encode(byte[] data, int off, int length)
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        try
        {
            encoder.encode(data, off, length, bOut);
        }
        catch (IOException e)
        {
            // IOException is rethrown unchecked, so callers only need to handle runtime
            // exceptions.
            throw new RuntimeException("exception encoding Hex string: " + e);
        }

        return bOut.toByteArray();
    }
}
