package app.ui;

/**
 * The store's answer could not be used.
 */
public class StoreResponseException extends Exception {
}
