/*
 * Reads a RandomAccessFile through a private block buffer, while writes go straight to the file.
 * The underlying file pointer stays at the end of the last block read. getFilePointer and seek
 * therefore convert between that position and the logical one inside the buffer. Before any write,
 * the underlying pointer is moved back to the logical position and the buffer is dropped, so the
 * written bytes land where a caller expects.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Takes advantage of buffered reads, but does not buffer writes.
 */
public class BufferedRandomAccessFile extends RandomAccessFile {

    private final byte[] buffer;

    /**
     * A value of -1 in both fields means no block is buffered; otherwise the bytes from bufferPos
     * up to bufferLimit are still unread.
     */
    private int bufferPos = -1;
    private int bufferLimit = -1;

    public BufferedRandomAccessFile(File file, String mode)
            throws FileNotFoundException {
        this(file, mode, 8 * 1024);
    }

    public BufferedRandomAccessFile(File file, String mode, int bufferSize)
            throws FileNotFoundException {
        super(file, mode);
        buffer = new byte[bufferSize];
    }

    public int read() throws IOException {
        fillBuffer();
        if (bufferPos >= bufferLimit)
            return -1;
        return buffer[bufferPos++] & 0xff;
    }

    /**
     * Refills only when the buffer is empty or used up, looping because one read may return fewer
     * bytes than asked. At end of file bufferLimit can be 0, which read reports as -1.
     */
    private void fillBuffer() throws IOException {
        if (bufferPos >= 0 && bufferPos < bufferLimit)
            return;
        int remaining = buffer.length;
        int position = 0;
        while (remaining > 0) {
            int read = super.read(buffer, position, remaining);
            if (read < 0)
                break;
            remaining -= read;
            position += read;
        }
        bufferPos = 0;
        bufferLimit = position;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        fillBuffer();
        if (bufferPos >= bufferLimit)
            return -1;
        // Copies at most what is left in the buffer, so a call can return fewer than len bytes
        // without refilling.
        int realLen = Math.min(len, bufferLimit - bufferPos);
        System.arraycopy(buffer, bufferPos, b, off, realLen);
        bufferPos = bufferPos + realLen;
        return realLen;
    }

    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public void write(int c) throws IOException {
        flushBeforeWrite();
        super.write(c);
    }

    @Override
    public void write(byte[] b) throws IOException {
        flushBeforeWrite();
        super.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        flushBeforeWrite();
        super.write(b, off, len);
    }

    private void flushBeforeWrite() throws IOException {
        if (bufferPos < 0)
            return;
        super.seek(getFilePointer());
        clearBuffer();
    }

    @Override
    public long getFilePointer() throws IOException {
        // Example: after filling 8192 bytes the underlying pointer is 8192; with bufferPos 100 the
        // logical position is 8192 - (8192 - 100) = 100.
        long truePos = super.getFilePointer();
        if (hasBufferedData())
            truePos -= (bufferLimit - bufferPos);
        return truePos;
    }

    @Override
    public void seek(long pos) throws IOException {
        long truePos = super.getFilePointer();
        // A target inside the block just read only moves bufferPos. For example, with truePos 8192
        // and limit 8192, seek(50) sets bufferPos to 50 without touching the file.
        if (hasBufferedData() && pos >= (truePos - bufferLimit)
                && pos < truePos) {
            bufferPos = (int) (pos - (truePos - bufferLimit));
        } else {
            clearBuffer();
            super.seek(pos);
        }
    }

    private boolean hasBufferedData() {
        return (bufferPos >= 0 && bufferLimit >= 0);
    }

    private void clearBuffer() {
        bufferPos = bufferLimit = -1;
    }

}
