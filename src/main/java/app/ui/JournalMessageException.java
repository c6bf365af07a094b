package app.ui;

/**
 * A journal exception that carries only a message
 * 
 */
public class JournalMessageException extends JournalException {

    /**
     * Carries only a message; this type has no way to attach a cause.
     */
    public JournalMessageException(String message) {
        super(message);
    }

}
