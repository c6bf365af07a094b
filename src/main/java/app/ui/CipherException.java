package app.ui;

/**
 * An encrypted entry cannot be decrypted with the key at hand.
 */
public class CipherException extends Exception {
}
