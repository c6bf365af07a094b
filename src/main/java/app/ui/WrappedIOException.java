package app.ui;

import java.io.IOException;

/**
 * This is exception that transfers another exeception enclosed as its cause.
 * Can be used as replacement for IOException
 */
public class WrappedIOException extends IOException {

    public WrappedIOException() {
        super();
    }

    /**
     * Only the cause is set; the message stays null.
     */
    public WrappedIOException(Throwable cause) {
        initCause(cause);
    }

    public WrappedIOException(String message) {
        super(message);
    }
}
