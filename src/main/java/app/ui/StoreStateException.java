package app.ui;

/**
 * The store is not in a state that allows the request.
 */
public class StoreStateException extends Exception {
}
