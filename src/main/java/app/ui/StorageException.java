package app.ui;

/**
 * Checked exception with an optional message and no cause.
 */
public class StorageException extends Exception {
    public StorageException() {
    }

    public StorageException(String message) {
        super(message);
    }
}
