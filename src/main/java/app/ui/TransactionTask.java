package app.ui;

import java.util.HashSet;

import lombok.SneakyThrows;

/**
 *
 * @purpose Handles the lock acquisition process and callbacks for a transaction.
 */
class TransactionTask implements ElementCallback
{
    /**
     * The monitor attached to the operation holder.
     *
     * @property transactionTable
     *
     * @type TransactionMonitor
     */
    private final TransactionMonitor transactionTable;
    /**
     * The operation being executed as a transaction.
     *
     * @property operation
     *
     * @type Transaction2
     */
    private final Transaction2 operation;
    /**
     * The set of locks that are still pending for the transaction
     * operation to begin executing.
     *
     * @property pendingLocks
     *
     * @type HashSet
     */
    private final HashSet pendingLocks = new HashSet();
    /**
     * If present, an exception indicating a failure to acquire
     * at least one lock.
     *
     * @property failure
     *
     * @type CacheException
     */
    private CacheException failure;

    /**
     * Constructor, acquires locks immediately.
     *
     * @param monitor The monitor attached to the operation holder.
     * @param operation The operation being executed as a transaction.
     */
    public TransactionTask(TransactionMonitor monitor, Transaction2 operation)
    {
        transactionTable = monitor;
        this.operation = operation;
        acquireLocks(monitor.getStatusHolder());
    }

    /**
     * Acquire all required locks.
     * @param statusHolder The holder used to request the locks.
     */
    @SuppressWarnings("unchecked")
    private synchronized void acquireLocks(ElementCache statusHolder)
    {
        // acquire locks for all records required
        try
        {
            // Every key is marked pending before any lock is requested, so the set cannot become
            // empty and wake the monitor before every request is out.
            LockEntry[] entries = operation.getState().getRules();
            for(LockEntry rule : entries)
            {
                pendingLocks.add(rule.getKey());
            }
            // satisfiy locks
            if(operation.getOwner() == null) throw new CacheException("no owner");
            for(LockEntry rule : entries)
            {
                // This task is registered as the sink, so each outcome comes back through
                // onElementUpdated or onErrorReceived.
                statusHolder.createRecordWith(null, operation.getOwner(), rule.getKey(), this);
            }
        }
        catch(CacheException e)
        {
            failure = e;
            pendingLocks.clear();
            transactionTable.wake();
        }
    }


    /*
     * (non-Javadoc)
     * @see app.ui.ElementCallback#onElementUpdated(app.ui.Element2)
     */
    public synchronized void onElementUpdated(final Element2 record)
    {
        pendingLocks.remove(record.getKey());
        if(allLocksHeld())
        {
            transactionTable.wake();
        }
    }

    /*
     * (non-Javadoc)
     * @see app.ui.ElementCallback#onElementVerified(app.ui.Element2)
     */
    public void onElementVerified(final Element2 record)
    {
    }

    /*
     * (non-Javadoc)
     * @see app.ui.ElementCallback#onErrorReceived(app.ui.ElementException)
     */
    public synchronized void onErrorReceived(final ElementException error)
    {
        // An error still settles its key, so the monitor wakes once every key has either succeeded
        // or failed. Only the most recent error is kept.
        failure = new CacheException(error);
        pendingLocks.remove(error.getObjectId());
        if(allLocksHeld())
        {
            transactionTable.wake();
        }
    }

    /**
     * Determine if all locks have been acquired.
     *
     * @return true if all locks have been acquired
     */
    public synchronized boolean allLocksHeld()
    {
        return pendingLocks.isEmpty();
    }

    /**
     * Run the original operation once all locks are settled and return
     * the original operation instance.  If acquiring a lock failed,
     * the stored failure is thrown instead.
     *
     * @return The original operation instance.
     */
    @SneakyThrows
    protected Transaction2 finish() throws CacheException
    {
        // Callers wait until every key is settled. When failure is set, the operation never runs.
        assert allLocksHeld();
        if(failure == null)
        {
            operation.runStep(transactionTable.getStatusHolder());
        }
        else
        {
            // @SneakyThrows lets the checked CacheException escape without a throws clause.
            throw failure;
        }
        return operation;
    }

    /**
     * Get the original operation instance.
     *
     * @return the original operation instance.
     */
    public Transaction2 getOperation()
    {
        return operation;
    }

}
