package app.ui;

/**
 * A message could not be decrypted or its signature did not verify.
 */
public class CryptoException extends Exception {
}
