package app.ui;

/**
 * Receives the entries of a {@link Journal} in file order.
 */
public interface JournalVisitor {

    /**
     * @return false to stop the walk
     */
    boolean visitEntry(Entry2 entry, long offset) throws VisitException, RecoverableException;
}
