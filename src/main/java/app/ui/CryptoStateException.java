package app.ui;

/**
 * Keys or permissions are in a state that does not fit together.
 */
public class CryptoStateException extends Exception {

    public CryptoStateException(String message) {
        super(message);
    }
}
