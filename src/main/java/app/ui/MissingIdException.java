package app.ui;

/**
 * An element or key the work refers to has no id yet. Permanent, like every DefaultError.
 */
public class MissingIdException extends DefaultError {

    public MissingIdException() {
    }
}
