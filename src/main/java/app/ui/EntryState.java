package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Tracks the stored value, the pending value and the failure of a single key,
 * together with the transactions that use it.
 */
public class EntryState {
    /**
     * Holds Transaction2 objects; addListener keeps them free of duplicates.
     */
    private ArrayList listeners;

    /**
    * Stored value of the entry
    */
    private Version2 storedValue;
    /**
     * Set only while the entry is empty, so a stored value and a failure are never set together by
     * a fetch. commit clears it.
     */
    private ElementException failure;
    private final KeyPair key;

    /**
    * Pending value of the entry
    */
    private Version2 pending;

	/**
	 * Has this entry an entry list flag?
	 */
	private boolean flagged = false;
	
    /**
    * Trace of the state changes, shown by toString
    */
    long stateHash;

    /**
    * Set once the last listener is removed or the entry is disposed.
    */
    private boolean disposed;

    /**
    * Number of pending fetches
    */
    int pendingFetches;

    /**
    * Create a new entry state for the given key with one listener.
    */
    protected EntryState(Transaction2 transaction, KeyPair key) {
        assert key != null;
        this.key = key;
        stateHash = -1;
        listeners = new ArrayList();
        addListener(transaction);
        disposed = false;
    }
    
    public KeyPair getKey() {
    	return key;
	}
    
    /**
     * Update the entry list flag.
     * 
     * @param flagged
     *            the flag to add
     * @return true if the flag is not set and no fetches are pending
     */
	public boolean updateFlag(boolean flagged) {
		this.flagged |= flagged;
		return !this.flagged && pendingFetches == 0;
	}

    /**
    * Add a new listener of this state.
    */
    protected void addListener(Transaction2 transaction) {
        if (!listeners.contains(transaction)) {
            stateHash *= 17;
            listeners.add(transaction);
        }
    }

    /**
    * Loads the stored value from the local store if this entry is empty.
    */
    public void ensureLoaded() {
        // A key missing from the local store leaves the entry empty, so a later fetch can still
        // fill it.
        if (isEmpty()) {
            try {
                setStoredValue(Services2.getManager().getDispatcher().getOrThrow(key));
            } catch (ElementNotInCacheException e) {
            }
        }
    }

    /**
     * Precondition: the entry is not empty, otherwise failure is null here. The failure is cloned
     * so each caller gets its own exception instance.
     */
    public Element2 getOrThrow() throws ElementException {
        if (storedValue == null) {
            throw (ElementException) failure.recreate();
        }
        // A WrappedThrowable value is what delete() stores, so a committed deletion surfaces here
        // as an exception.
        if (storedValue instanceof WrappedThrowable) {
            ElementDeletedException cause = ((WrappedThrowable) storedValue).getWrapped();
            throw cause.asDeletedError();
        }
        return ((Element2) storedValue);
    }

    public boolean isEmpty() {
        return (storedValue == null && failure == null);
    }

    /**
     * Equality and hash use only the key, so two states for one key are interchangeable in sets.
     */
    public int hashCode() {
        return key.hashCode();
    }

    public boolean equals(Object obj) {
        return key.equals(((EntryState) obj).key);
    }

    /**
    * @return the stored value, loaded from the given cache if this entry
    * is empty.
    */
    public Element2 get(ElementCache cache) throws ElementException {
        if (isEmpty()) {
            setStoredValue(cache.getCached(key));
        }
        return getOrThrow();
    }

    /**
    * Requests the element if this entry is empty, otherwise passes this
    * entry to the handler right away.
    */
    public synchronized void fetch(
        ElementCache cache,
        ElementMatcher matcher,
        MessageHandler handler) {
        // The counter goes up before the request, so updateFlag reports busy until a handler
        // brings it back down.
        if (isEmpty()) {
            stateHash *= 2;
            pendingFetches++;
            Services2.getManager().getSyncEngine().requestStamp(getKey(), new FetchCallback(this, cache, matcher, handler));
        } else {
            // Runs on the calling thread while this lock is held.
            handler.handle(this);
        }
    }

    /**
    * Sets the stored value if this entry is empty.
    */
    synchronized void setStoredValue(Element2 value) {
        // The first value wins. Later values and failures are ignored until commit replaces the
        // value.
        if (isEmpty()) {
            assert (TransactionMonitor.isMonitorThread());
            assert (value.getRef().equals(getKey())) : value.getRef() + ", " + getKey();
            synchronized (Services2.getManager().getReplicator().getChainLock()) {
                storedValue = value.branch();
            }
            assert (storedValue.findPrevious() != storedValue);
        }
    }

    synchronized void setFailure(ElementException failure) {
        if (isEmpty()) {
            assert (TransactionMonitor.isMonitorThread());
            this.failure = failure;
        }
    }

    /**
    * Removes a listener of this state.
    */
    public boolean removeListener(
        Transaction2 transaction,
        CacheException cause,
        Set conflicts) {
        // When the last listener leaves, the stored value is unlinked from its successor and the
        // entry is disposed. Otherwise, if the key's inner key is among the conflicts, every
        // remaining listener is asked to retry.
        assert (TransactionMonitor.isMonitorThread());
        if (listeners.remove(transaction)) {
            stateHash *= 13;
            if (listeners.isEmpty()) {
                if (storedValue != null) {
                    synchronized (Services2.getManager().getReplicator().getChainLock()) {
                        storedValue.detachNext();
                    }
                }
                stateHash *= 3;
                disposed = true;
            } else if (cause != null && (conflicts != null)) {
                if (conflicts.contains(getKey().getInnerKey())) {
                    Iterator iter = listeners.iterator();
                    while (iter.hasNext()) {
                        ((Transaction2) iter.next()).retryOnConflict(
                            cause,
                            getKey());
                    }
                }
            }
        }
        // True when no listener is left, whether or not the given transaction was registered.
        return listeners.isEmpty();
    }

    /**
    * Marks this entry as disposed.
    */
    protected void dispose() {
        stateHash *= 5;
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }

    /**
    * Sets the given value as pending value on top of the stored value.
    * This should be followed up by a commit or undo.
    */
    public LockEntry getValueFor(Element2 value)
        throws KeyConflictException, EntryListMessage, MissedApprovalException {
        // Requires a loaded value, no failure and no pending value. If lock throws, pending
        // stays null.
        assert (storedValue != null);
        assert (failure == null);
        assert (this.pending == null);
        LockEntry entry = value.lock(storedValue);
        this.pending = value;
        return entry;
    }

    /**
     * The counterpart of getValueFor for a key that has no stored value yet.
     */
    public void setPendingValue(Element2 value)
        throws KeyConflictException, EntryListMessage, MissedApprovalException {
        assert (storedValue == null) : (value + ", " + this);
        assert (failure == null) : (value + ", " + failure);
        assert (pending == null);
        value.lock(storedValue);
        this.pending = value;
    }

    public void delete() {
        assert (this.pending == null);
        this.pending = new WrappedThrowable(new ElementDeletedException(getKey()));
    }

    public void commit(Transaction2 transaction) {
        assert (this.listeners.contains(transaction));
        // Remembered so the asserts can check that commit keeps the chain's predecessor.
        Version2 previous =
            (storedValue == null) ? null : storedValue.findPrevious();
        if (this.storedValue != null) {
            this.storedValue.insertAfter(pending);
        } else if (pending != null) {
            pending.markLatest();
        }
        assert ((storedValue == null) || storedValue.findPrevious() != storedValue);
        assert ((storedValue == null)
            || (pending == null)
            || pending.findPrevious() != pending);
        storedValue = pending;
        assert (previous == null
            || storedValue == null
            || storedValue.findPrevious() == previous);
        pending = null;
        failure = null;
    }

    public void undo() {
        pending = null;
    }

    public String toString() {
        return "Key: "
            + key
            + ", state: "
            + stateHash
            + ", "
            + storedValue
            + "\t"
            + failure
            + "\t"
            + ((listeners == null) ? 0 : listeners.size());
    }

    public Element2 getResult(ElementMatcher matcher, Resolver linkResolver) throws InterruptedException, NotLoggedInException, StoreException, DefaultError, ElementSecurityException {
        // Precondition: a value is pending and it is an Element2 rather than a deletion marker.
        Element2 element = (Element2) pending;
        if (!element.isReadable()) {
            try {
                if (matcher != null) {
                    matcher.process(element);
                }
            } catch (ElementSecurityException e) {
            }
            if (!element.isReadable()) {
                element.unlockVia(linkResolver);
            }
        }
        assert (element.isReadable());
        return element;
    }
}
