/*
 * Unchecked base exception with a silent flag and two searches down the cause chain.
 * isAbortChained defers to the first StoreException2 in the chain, which AbortException answers
 * with true. findAbortCause returns the first CacheMissException in the chain. Every constructor
 * except the (cause, false) form calls the attachThread hook, which does nothing here.
 */
package app.ui;

public class StoreException2 extends RuntimeException {

    private boolean silent = false;

    public StoreException2() {
        attachThread(null);
    }

    public StoreException2(Object msg) {
        // A null message stays null instead of becoming the text 'null'.
        super(msg == null ? null : msg.toString());
        attachThread(null);
    }

    public StoreException2(String msg, Throwable cause) {
        super(msg, cause);
        attachThread(null);
    }

    public StoreException2(Throwable cause) {
        this(cause, true);
    }

    public StoreException2(Thread thread, Throwable cause) {
        // cause must not be null, because its message is read before anything else.
        super(cause.getMessage(), cause);
        attachThread(thread);
    }

    public StoreException2(Throwable cause, boolean update) {
        super(cause.getMessage(), cause);

        if (update) {
            attachThread(null);
        }
    }

    public boolean isAbortChained() {
        return searchAbortChain(getCause());
    }

    private boolean searchAbortChain(Throwable cause) {
        // Stopping at this exception ends the search if the cause chain loops back to it.
        if (cause == null || cause == this) {
            return false;
        }

        if (cause instanceof StoreException2) {
            // The first StoreException2 in the chain decides the result through its own
            // isAbortChained, which may search further.
            return (((StoreException2) cause).isAbortChained());
        }

        return searchAbortChain(cause.getCause());
    }

    protected void attachThread(Thread thread) {
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * The flag set by setSilent: AbortException(true) is the close that asks for a restart
     * (ServiceLocator.tryClose(true) after a language or data folder change).
     */
    public boolean isRestartRequested() {
        return silent;
    }

    public boolean hasAbortCause() {
        return (findAbortCause() != null);
    }

    public CacheMissException findAbortCause() {
        for (Throwable cause = getCause(); cause != null; cause = cause.getCause()) {
            if (cause instanceof CacheMissException) {
                return (CacheMissException) cause;
            }
        }

        return null;
    }
}
