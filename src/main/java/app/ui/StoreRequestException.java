package app.ui;

/**
 * The store refused the request.
 */
public class StoreRequestException extends Exception {
}
