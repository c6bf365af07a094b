package app.ui;

/**
 * A value that none of the cases handles.
 */
public class UnknownCaseException extends RuntimeException {

    public UnknownCaseException() {
    }
}
