package app.ui;

/**
 * A version stamp does not match the stored one.
 */
public class BadStampException extends Exception {
}
