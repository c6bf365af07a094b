/*
 * Root checked exception for journal errors, built from a message, a cause, or both.
 */
package app.ui;

/**
 * Base class for all journal exceptions
 * 
 */
public class JournalException extends Exception {

    public JournalException(String message) {
        super(message);
    }

    public JournalException(Throwable cause) {
        super(cause);
    }

    public JournalException(String message, Exception cause) {
        super(message, cause);
    }

}
