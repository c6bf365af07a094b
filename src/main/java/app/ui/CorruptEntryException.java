package app.ui;

/**
 * Base class for all exceptions related to corruption of journal entries
 * 
 */
public class CorruptEntryException extends JournalException {

    public CorruptEntryException(String message) {
        super(message);
    }

    /**
     * Wraps low-level read failures, such as hitting end of file inside an entry.
     */
    public CorruptEntryException(Throwable cause) {
        super(cause);
    }
}
