/*
 * Stream helpers: readAll drains a whole stream into a byte array through copy, and readFully
 * keeps reading until the requested count is filled or the stream ends.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils
{
    private static int BUFFER_SIZE = 512;

    public static byte[] readAll(InputStream input)
        throws IOException
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();

        copy(input, buf);

        return buf.toByteArray();
    }

    public static int readFully(InputStream input, byte[] b)
        throws IOException
    {
        return readFully(input, b, 0, b.length);
    }

    public static int readFully(InputStream input, byte[] b, int off, int len)
        throws IOException
    {
        int totalRead = 0;

        // A single read may return fewer bytes than asked for, so the loop keeps reading; a total
        // below len means the stream ended first.
        while (totalRead < len)
        {
            int numRead = input.read(b, off + totalRead, len - totalRead);
            if (numRead < 0)
            {
                break;
            }

            totalRead += numRead;
        }

        return totalRead;
    }

    public static void copy(InputStream in, OutputStream out)
        throws IOException
    {
        // Each read fills at most BUFFER_SIZE (512) bytes, so a longer stream is copied over
        // several passes.
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        while ((len = in.read(buffer, 0, buffer.length)) >= 0) {
            out.write(buffer, 0, len);
        }
    }
}
