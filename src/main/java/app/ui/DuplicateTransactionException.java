package app.ui;

/**
 * The same transaction was queued twice.
 */
public class DuplicateTransactionException extends VisitException {

    public DuplicateTransactionException() {
    }
}
