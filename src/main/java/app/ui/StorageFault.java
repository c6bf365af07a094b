package app.ui;

/**
 * The storage behind a lookup failed.
 */
public class StorageFault extends Exception {
}
