package app.ui;

import java.io.IOException;

/**
 * This is exception that transfers another exeception enclosed as its cause.
 * Can be used as replacement for IOException
 */
public class CausedIOException extends IOException {

    public CausedIOException() {
        super();
    }

    /**
     * Only the cause is set; the message stays null.
     */
    public CausedIOException(Throwable cause) {
        initCause(cause);
    }

    public CausedIOException(String message) {
        super(message);
    }
}
