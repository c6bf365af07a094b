package app.ui;

import java.io.IOException;
import java.io.OutputStream;

/**
 * General byte array encoder interface
 */
public interface Encoder
{
    /**
     * Writes the encoding of data[off, off + length) to out and returns the number of bytes
     * written.
     */
    int encode(byte[] data, int off, int length, OutputStream out)
        throws IOException;
}
