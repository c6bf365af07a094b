package app.ui;

/**
 * The local store could not be used.
 */
public class LocalStoreException extends Exception {
}
