package app.ui;

/**
 * The same transaction was queued twice.
 */
public class DuplicateTransactionException extends Exception {

    public DuplicateTransactionException() {
    }
}
