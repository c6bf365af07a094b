package app.ui;

/**
 * A lookup in a local store failed.
 */
public class StoreLookupException extends Exception {
}
