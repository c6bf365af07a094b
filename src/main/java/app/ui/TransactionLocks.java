package app.ui;

/**
 * Defines the interface for communicating the records to be
 * committed to a transaction.
 *
 */
public interface TransactionLocks {

    /**
     * Get the records that were originally requested for
     * the transaction.
     */
    public abstract Element2[] getOriginalLocks();

    /**
     * Get the locked records that were added beyond the
     * originally requested ones.
     */
    public abstract Element2[] getExtraLocks();

    /**
     * Get the records that were added during the
     * transaction.
     */
    public abstract Element2[] getNewRecords();

    /**
     * Get the keys that were removed by the
     * transaction, or null if there are none.
     */
    public abstract ElementKey[] getRemovedKeys();

}
