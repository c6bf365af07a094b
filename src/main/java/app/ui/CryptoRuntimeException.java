package app.ui;

/**
 * An encryption or decryption step failed where no checked exception can be thrown.
 */
public class CryptoRuntimeException extends RuntimeException {
}
