package app.ui;

/**
 * A JournalException that wraps other JournalExceptions.
 * 
 */
public class WrappedJournalException extends JournalException {

    public WrappedJournalException(JournalException cause) {
        super(cause);
    }

    public WrappedJournalException(String message) {
        super(message);
    }

    /**
     * Wraps a JournalException unless it already is a
     * WrappedJournalException.
     */
    public static WrappedJournalException wrap(JournalException e) {
        // Never wraps twice: an already wrapped exception is returned as the same instance. A null
        // argument yields a new instance with no cause.
        return e instanceof WrappedJournalException
                ? (WrappedJournalException) e
                : new WrappedJournalException(e);
    }
}
