package app.ui;

/**
 * An exception or error that happened during processing of a journalled
 * object.
 * 
 */
public class ProcessingException extends JournalException {

    public ProcessingException(String message) {
        super(message);
    }

    public ProcessingException(Exception cause) {
        super(cause);
    }

    /**
     * Accepts Errors as causes, so SafeSerializer can turn them into ProcessingExceptions as well.
     */
    public ProcessingException(Error cause) {
        super(cause);
    }
}
