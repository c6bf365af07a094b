package app.ui;

/**
 * The local copy of a file could not be checked.
 */
public class LocalCheckException extends Exception {
}
