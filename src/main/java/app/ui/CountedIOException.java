package app.ui;

import java.io.IOException;

/**
 * An I/O failure after part of the data was already read; getCount gives the bytes read.
 */
public class CountedIOException extends IOException {

    private final long count;

    public CountedIOException(long count, IOException cause) {
        super(cause.getMessage() + " after " + count + " bytes", cause);
        this.count = count;
    }

    public long getCount() throws TaskAbortException {
        return count;
    }
}
