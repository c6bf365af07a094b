package app.ui;

/**
 * The work was given up on purpose; it is not reported as an error.
 */
public class CancelledException extends CacheException {

    public CancelledException() {
        super((String) null, false);
    }

    public CancelledException(String message) {
        super(message, false);
    }

    protected CancelledException(String message, Throwable cause) {
        super(message, cause, false);
    }
}
