package app.ui;

/**
 * A file does not have the length it should have.
 */
public class InvalidLengthException extends Exception {

    public InvalidLengthException(String message) {
        super(message);
    }
}
