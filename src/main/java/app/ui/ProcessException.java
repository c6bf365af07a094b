package app.ui;

/**
 * The work cannot go on in its current form (for example a folder is full).
 */
public class ProcessException extends CacheException {

    public ProcessException(String message) {
        super(message, false);
    }
}
