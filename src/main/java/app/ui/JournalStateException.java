package app.ui;

/**
 * Base class for all journal state corruptions
 * 
 */
public class JournalStateException extends JournalException {

    public JournalStateException() {
        // The cast picks the String constructor, since a bare null would match both the String and
        // the Throwable constructor.
        super((String) null);
    }

}
