package app.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * @purpose Keeps a list of the locks that are in conflict so that the locking process can use additional records.
 *
 */
public class ConflictLockTracker extends SyncProcessor
{
    /**
     * The set of records that were in conflict.
     *
     * @property conflicts
     *
     * @type HashSet
     */
    private HashSet conflicts;

    /**
     * Constructor.
     *
     * @param requestor The operation requesting the locks.
     * @param statusHolder The holder used to request the locks.
     * @param key The key passed on to the processor.
     * @param keys The keys handled by this tracker.
     */
    public ConflictLockTracker(Transaction2 requestor, ElementCache statusHolder, ElementKey key, Set keys)
    {
        // The key set is copied into an array in the set's iteration order.
        super(requestor, statusHolder, key, (ElementKey[])keys.toArray(new ElementKey[keys.size()]));
    }

    /**
     * Handle an error for a record; permanent errors are recorded as conflicts.
     *
     * @param error The cause for the record failure.
     */
    @Override
    protected void handleError(ElementException error)
    {
        // A permanent failure removes the key from the processor and records it as a conflict
        // instead of taking the inherited error path. Other errors go to the superclass.
        if(error.isPermanent())
        {
            super.removeKey(error.getObjectId());
            // The set is created lazily, and isConflicted treats a null set as having no
            // conflicts.
            if(conflicts == null) conflicts = new HashSet();
            conflicts.add(error.getObjectId());
        }
        else
        {
            super.handleError(error);
        }
    }

    /**
     * Hands the first count records over to the given transaction.
     *
     * @param locks The locked records.
     * @param count The number of leading records to process.
     * @param transaction The transaction calling the release.
     */
    public void releaseRecords(Element2[] locks, int count, Transaction3 transaction) throws ElementSecurityException
    {
        // count must not exceed locks.length. Transaction3 passes its original lock count, so only
        // requested records are attached.
        for(int i=0; i < count; i++) locks[i].onAttach(transaction);
    }

    /**
     * Determines if the given key generated a permanent conflict lock.
     *
     * @param key The key to query.
     *
     * @return True if there was a permanent conflict lock.
     */
    public boolean isConflicted(ElementKey key)
    {
        if(conflicts != null && conflicts.contains(key)) return true;
        return false;
    }
}
