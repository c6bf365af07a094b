package app.ui;

/**
 * A transaction or cache operation failed. A failure that is not marked for reporting (the
 * user caused it, or it follows an earlier failure) is not logged as an error.
 */
public class CacheException extends Exception {

    private final boolean report;

    private boolean traceAttached;

    public CacheException() {
        this.report = true;
    }

    public CacheException(String message) {
        this(message, true);
    }

    public CacheException(Throwable cause) {
        super(cause);
        this.report = true;
    }

    public CacheException(String message, boolean report) {
        super(message);
        this.report = report;
    }

    public CacheException(String message, Throwable cause) {
        this(message, cause, true);
    }

    public CacheException(String message, Throwable cause, boolean report) {
        super(message, cause);
        this.report = report;
    }

    public boolean isReport() {
        return report;
    }

    /**
     * Adds the trace of where the failed work was created, once, so the log shows both places.
     */
    public synchronized void attachTrace(Throwable creationTrace) {
        if (creationTrace == null || traceAttached || creationTrace == this) {
            return;
        }
        traceAttached = true;
        addSuppressed(creationTrace);
    }
}
