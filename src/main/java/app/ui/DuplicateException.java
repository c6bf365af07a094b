package app.ui;

/**
 * The work collided with other work on the same items; it is given up and retried.
 */
public class DuplicateException extends CancelledException {

    public DuplicateException() {
    }

    public DuplicateException(String message) {
        super(message);
    }

    public DuplicateException(Throwable cause) {
        super(cause == null ? null : cause.toString(), cause);
    }
}
