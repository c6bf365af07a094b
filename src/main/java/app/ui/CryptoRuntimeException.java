package app.ui;

/**
 * An encryption or decryption step failed where no checked exception can be thrown (for example
 * data that was encrypted with another key).
 */
public class CryptoRuntimeException extends RuntimeException {

    public CryptoRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
