package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import lombok.SneakyThrows;

/**
 *
 * @purpose Handles misc transaction support services and behaviors.
 */
public class Transaction3 extends AbstractDispatch implements ExtrasHolder,TransactionLocks
{
    /**
     * The operation being executed that needs transaction support.
     *
     * @property operation
     *
     * @type Operation
     */
    private Transaction2 operation;
    /**
     * The locks held on records.
     *
     * @property locks
     *
     * @type Element2[]
     */
    private Element2[] locks;
    /**
     * The original number of locks.
     *
     * @property originalLockCount
     *
     * @type int
     */
    private int originalLockCount;
    /**
     * The records of the given map that are neither locked
     * nor removed by this transaction.
     *
     * @property leftoverRecords
     *
     * @type Collection
     */
    private Collection leftoverRecords;
    /**
     * The set of records that were newly added by the
     * transaction operation.
     *
     * @property newRecords
     *
     * @type ArrayList
     */
    private ArrayList newRecords;
    /**
     * The lock entries computed for the locked records
     * when the transaction is committed.
     *
     * @property lockEntries
     *
     * @type LockEntry[]
     */
    private LockEntry[] lockEntries;
    /**
     * The set of cache entries that were newly created
     * during the transaction.
     *
     * @property createdUpdates
     *
     * @type EntryState[]
     */
    private EntryState[] createdUpdates;
    /**
     * The set of modified or locked records that need to be committed.
     *
     * @property updates
     *
     * @type EntryState[]
     */
    private EntryState[] updates;
    /**
     * The record cache holder.
     *
     * @property lockManager
     *
     * @type ElementCache
     */
    private ElementCache lockManager;
    /**
     * The set of records that need to be deleted at the end of
     * the transaction.
     *
     * @property removedItems
     *
     * @type HashMap
     */
    private HashMap removedItems;
    /**
     * The source of additional records needed for the transaction, if one
     * is present.
     *
     * @property keyedSource
     *
     * @type SelectiveCommit
     */
    private SelectiveCommit keyedSource;
    /**
     * The tracker of records that ran into a conflict while locking.
     *
     * @property conflictTracker
     *
     * @type ConflictLockTracker
     */
    private ConflictLockTracker conflictTracker;


    /**
     * Constructor.
     *
     * @param lockManager The record cache holder.
     * @param task The operation being executed as a
     * transaction.
     * @param requested An array of requested records that need locks.
     * @param locks The records that may be included in the transaction;
     * entries for locked or removed keys are dropped from it.
     * @param conflictTracker The conflict lock tracker, if there is one.
     * @param source The source of additional records for the
     * transaction, if one is present.
     * @param removedItems The set of records that need to be
     * deleted by the transaction.
     *
     * @throws StoreException2 if reading a requested record fails
     */
    @SuppressWarnings("unchecked")
    public Transaction3(ElementCache lockManager, 
            Transaction2 task, 
            EntryState[] requested, 
            HashMap locks, 
            ConflictLockTracker conflictTracker, 
            SelectiveCommit source, 
            HashMap removedItems)
    {
        this.lockManager = lockManager;
        this.operation = task;
        // Only the first originalLockCount entries of updates and locks are the requested records.
        // Any entries after them come from the conflict tracker.
        originalLockCount = requested.length;
        if(conflictTracker != null)
        {
            // The array is sized for every handle, and handles already in requested are skipped.
            // It is then shrunk to x. Example: 3 requested and 4 handles with 1 shared gives x =
            // 6, trimmed from length 7.
            this.updates = new EntryState[requested.length + conflictTracker.getHandles().length];
            System.arraycopy(requested, 0, updates, 0, requested.length);
            int x = requested.length;
            for(EntryState entry : conflictTracker.getHandles())
            {
                if(!ArrayUtils.contains(requested, entry))
                {
                    updates[x++] = entry;
                }
            }
            if(x < updates.length) updates = (EntryState[])ArrayUtils.copyInto(updates, new EntryState[x]);
        }
        else
        {
            this.updates = requested;
        }
        this.removedItems = removedItems;
        this.conflictTracker = conflictTracker;
        keyedSource = source;
        if(source != null)
        {
            // Source handles are keyed by their inner key. A later handle with the same key
            // replaces an earlier one.
            if(this.removedItems == null) this.removedItems = new HashMap();
            for(EntryState entry : source.getHandles())
            {
                this.removedItems.put(entry.getKey().getInnerKey(), entry);
            }
        }
        // locks is index-aligned with updates: locks[i] is the new version of updates[i].
        this.locks = new Element2[updates.length];
        try
        {
            for(int i=0; i < updates.length; i++)
            {
                this.locks[i] = (Element2)updates[i].getOrThrow().newVersion();
            }
        }
        catch(ElementException error)
        {
            // The constructor declares no checked exceptions, so a read failure is wrapped in
            // StoreException2.
            throw new StoreException2(error);
        }
        for(Element2 record : this.locks)
        {
            // Here locks is the HashMap parameter, not the field. Removing locked and removed keys
            // leaves only the untouched records in the map.
            locks.remove(record.getKey());
        }
        if(this.removedItems != null)
        {
            // This reads the removedItems field, which includes any keys added from source.
            for(Iterator i=this.removedItems.keySet().iterator(); i.hasNext();)
            {
                locks.remove(i.next());
            }
        }
        // values() is a live view of the map, so later changes to the map show up in
        // leftoverRecords.
        leftoverRecords = locks.values();
        newRecords = new ArrayList();
    }

    /**
     * Find the specified record instance in the set of records managed
     * by this transaction handler.
     *
     * @param handle A record handle for the target item.
     *
     * @return An internal managed record that points to the
     * target record.
     */
    @SneakyThrows
    public Element2 getCached(KeyPair handle)
    {
        // Locked records are searched before new ones, and the first matching ref wins.
        for(Element2 record : locks)
        {
            if(record.getRef().equals(handle)) return record;
        }
        for(Iterator i=newRecords.iterator(); i.hasNext();)
        {
            Element2 record = (Element2)i.next();
            if(record.getRef().equals(handle)) return record;
        }
        // A handle that is removed, permanently conflicted or locked by the source is reported as
        // deleted rather than as missing from the cache.
        if((removedItems != null && removedItems.containsKey(handle.getInnerKey()))
                ||(conflictTracker != null && conflictTracker.isConflicted(handle.getInnerKey()))
                ||(keyedSource != null && keyedSource.isLocked(handle.getInnerKey())))
        {
            throw new ElementDeletedException(handle);
        }
        throw new ElementNotInCacheException(handle);
    }

    /**
     * Clean up temporary information associated with the
     * transaction.
     *
     * @throws ElementException
     */
    public void clean() throws ElementException
    {
        if(conflictTracker != null)
        {
            // Only the first originalLockCount records are handed over: the requested ones, not
            // those added from conflict handles.
            conflictTracker.releaseRecords(locks, originalLockCount, this);
        }
        if(keyedSource != null)
        {
            keyedSource.applyChanges(this);
        }
    }

    /**
     * @see ExtrasHolder#resolve(KeyPair): the locked or added record, as getCached finds it.
     */
    public Element2 resolve(KeyPair handle)
    {
        return getCached(handle);
    }

    /**
     * A record not yet held by this transaction is taken from the lock manager's cache as a new
     * version and added, so the commit writes it with the transaction's other new records.
     */
    @SneakyThrows
    public Element2 getOrCreate(KeyPair handle)
    {
        for(Element2 record : locks)
        {
            if(record.getRef().equals(handle)) return record;
        }
        for(Iterator i=newRecords.iterator(); i.hasNext();)
        {
            Element2 record = (Element2)i.next();
            if(record.getRef().equals(handle)) return record;
        }
        Element2 stored = lockManager.getCached(handle);
        if(stored == null) throw new ElementNotInCacheException(handle);
        Element2 record = (Element2)stored.newVersion();
        addExtra(record);
        return record;
    }

    /*
     * (non-Javadoc)
     * @see app.ui.ExtrasHolder#addExtra(app.ui.Element2)
     */
    public void addExtra(Element2 record)
    {
        assert record != null;
        newRecords.add(record);
    }

    /**
     * Commit the transaction to the cache store.
     *
     * @throws CacheException
     */
    public void commit() throws CacheException
    {
        try
        {
            // Each added record becomes a pending value on its cache entry. None is committed
            // until applyChanges runs.
            createdUpdates = new EntryState[newRecords.size()];
            for(int i=0; i < newRecords.size(); i++)
            {
                Element2 record = (Element2)newRecords.get(i);
                EntryState entry = lockManager.getOrCreate(operation, record.getRef());
                entry.setPendingValue(record);
                createdUpdates[i] = entry;
            }
            // Sized by locks, which holds one entry per update, so index i lines up in both
            // arrays.
            lockEntries = new LockEntry[locks.length];
            for(int i=0; i < updates.length; i++)
            {
                EntryState entry = updates[i];
                // An unknown key makes findRecord throw, which undoes every entry.
                lockEntries[i] = entry.getValueFor(getCached(entry.getKey()));
            }
            if(removedItems != null)
            {
                for(EntryState entry : (Collection<EntryState>)removedItems.values())
                {
                    entry.delete();
                }
            }
            // Commits run only after every step above has succeeded. Any exception, including one
            // from a commit, undoes all entries and is rethrown as CacheException.
            synchronized (Services2.getManager().getReplicator().getChainLock()) {
                applyChanges(operation);
            }
        }
        catch(Exception e)
        {
            undo();
            throw new CacheException(e);

        }
    }

    /**
     * Apply the recorded modifications onto the records.
     *
     * @param op The batched operation.
     */
    private void applyChanges(Transaction2 op)
    {
        // Order is created entries, then updates, then removals. undo walks the same order.
        for(EntryState entry : createdUpdates) entry.commit(op);
        for(EntryState entry : updates) entry.commit(op);
        if(removedItems != null)
        {
            for(EntryState entry : (Collection<EntryState>)removedItems.values()) entry.commit(op);
        }
    }

    /**
     * Abort any uncommitted changes.
     */
    @SuppressWarnings("unchecked")
    private void undo()
    {
        for(EntryState entry : createdUpdates) if(entry != null) entry.undo();
        for(EntryState entry : updates) entry.undo();
        if(removedItems != null)
        {
            for(EntryState entry : (Collection<EntryState>)removedItems.values()) entry.undo();
        }
    }

    /**
     * Create a transaction entry containing details on
     * the transaction.
     *
     * @param id The id of the entry.
     *
     * @return The resulting transaction entry.
     */
    public Transaction createEntry(short id)
    {
        // A missing removal map yields an empty array here, whereas getRemovedKeys returns null in
        // the same case.
        ElementKey[] keys =(removedItems == null) ? new ElementKey[0]: (ElementKey[])removedItems.keySet().toArray(new ElementKey[removedItems.size()]);
        return new Transaction(id, operation.getOwner(), newRecords, locks, lockEntries, keys, leftoverRecords);
    }

    /*
     * (non-Javadoc)
     * @see app.ui.TransactionLocks#getOriginalLocks()
     */
    public Element2[] getOriginalLocks()
    {
        // When no extra locks exist, the internal array itself is returned, so callers must not
        // modify it.
        if(locks.length == originalLockCount) return locks;
        Element2[] result = new Element2[originalLockCount];
        System.arraycopy(locks, 0, result, 0, originalLockCount);
        return result;
    }

    /**
     * Get the number of original locks.
     *
     * @return The number of original locks.
     */
    public int getOriginalLockCount()
    {
        return originalLockCount;
    }

    /*
     * (non-Javadoc)
     * @see app.ui.TransactionLocks#getNewRecords()
     */
    public Element2[] getNewRecords()
    {
        return (Element2[])newRecords.toArray(new Element2[newRecords.size()]);
    }

    /*
     * (non-Javadoc)
     * @see app.ui.TransactionLocks#getExtraLocks()
     */
    public Element2[] getExtraLocks()
    {
        // The result is empty when no conflict handles were added. Example: 6 locks with 3
        // original returns entries 3 to 5.
        Element2[] result = new Element2[locks.length-originalLockCount];
        System.arraycopy(locks, originalLockCount, result, 0, result.length);
        return result;
    }

    /*
     * (non-Javadoc)
     * @see app.ui.TransactionLocks#getRemovedKeys()
     */
    public ElementKey[] getRemovedKeys()
    {
        return (removedItems == null) ? null: (ElementKey[])removedItems.keySet().toArray(new ElementKey[removedItems.size()]);
    }


}
