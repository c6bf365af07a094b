package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * The lock collection pass of a transaction (see SyncSession). It loads the target records into
 * the element cache, shows every loaded target to the transaction's handlers (BaseVisitor) and
 * every further record to the handlers that asked for it, and loads the further keys they ask for
 * (collectLocks) until none are left; then it tells the
 * completion. The targets are always locked; a record a handler asked for is locked unless that
 * handler's getLockMode says NONE, in which case it is only read. Runs on the transaction monitor
 * thread, like the cache it fills.
 */
public class FootprintProcessor implements MessageHandler, ElementMatcher {

	private final Transaction2 owner;
	private final ElementCache store;
	private final ElementKey ownerKey;
	private final ElementKey[] targets;
	private final boolean allowInsert;

	private ArrayList handlers;
	private Completion completion;

	/** Every loaded entry by inner key; Transaction3 keeps those it does not lock as read-only. */
	private final HashMap pendingMap = new HashMap();
	/** The entries to lock, targets first, in the order they were asked for. */
	private final LinkedHashMap locked = new LinkedHashMap();
	/** The handler that asked for a key, which decides its lock mode. */
	private final HashMap requesters = new HashMap();
	private final Set createdKeys = new HashSet();
	/** The records shown to the handlers so far, by inner key. */
	private final HashMap visited = new HashMap();
	/** Handlers that asked for a key loaded for another reason before it arrived. */
	private final HashMap askedLater = new HashMap();
	/** The (key, handler) pairs shown through showTo. */
	private final Set shown = new HashSet();
	private final Set deletedKeys = new HashSet();

	private int pendingFetches;
	private boolean started;
	private boolean finished;
	private Throwable failure;

	/**
	 * @param owner the transaction the locks are collected for
	 * @param store the cache the entries come from
	 * @param ownerKey the owner key of the targets and, unless a handler names another
	 *            (BaseVisitor.mergeKey), of the records the handlers ask for
	 * @param targets the inner keys of the records the transaction works on
	 * @param allowInsert whether keys that never existed may be created by the transaction
	 */
	public FootprintProcessor(Transaction2 owner, ElementCache store, ElementKey ownerKey, ElementKey[] targets, boolean allowInsert) {
		this.owner = owner;
		this.store = store;
		this.ownerKey = ownerKey;
		this.targets = targets;
		this.allowInsert = allowInsert;
	}

	/**
	 * Starts loading the targets; the handlers are the transaction's (Transaction2.addHandlers).
	 */
	public void begin(ArrayList handlers, Completion completion) {
		assert !started;
		this.started = true;
		this.handlers = handlers;
		this.completion = completion;
		// Counted first, so a target that is already loaded cannot finish the pass early; every
		// target is entered before any is fetched, so that a handler asking for a target while
		// another is shown does not take it for a key of its own.
		pendingFetches++;
		ArrayList entries = new ArrayList();
		for (ElementKey key : targets) {
			if (pendingMap.containsKey(key))
				continue;
			EntryState entry = store.getOrCreate(owner, new KeyPair(ownerKey, key));
			pendingMap.put(key, entry);
			locked.put(key, entry);
			pendingFetches++;
			entries.add(entry);
		}
		for (Object entry : entries)
			((EntryState) entry).fetch(store, this, this);
		pendingFetches--;
		checkFinished();
	}

	private void request(ElementKey key, BaseVisitor requester) {
		if (pendingMap.containsKey(key)) {
			// A key loaded for another reason is still shown to a handler that asks for it.
			if (requester != null && requesters.get(key) != requester) {
				Element2 record = (Element2) visited.get(key);
				if (record != null)
					showTo(requester, key, (EntryState) pendingMap.get(key), record);
				else
					askedLater(key).add(requester);
			}
			return;
		}
		// A handler names the owner of a key it asks for (mergeKey; by default the transaction's
		// owner, or the key itself for a key of its own owner), so it may read another owner's record.
		ElementKey outer = requester == null ? ownerKey : requester.mergeKey(ownerKey, key);
		EntryState entry = store.getOrCreate(owner, new KeyPair(outer, key));
		pendingMap.put(key, entry);
		if (requester == null)
			locked.put(key, entry);
		else
			requesters.put(key, requester);
		pendingFetches++;
		entry.fetch(store, this, this);
	}

	/**
	 * A fetch finished: the record goes to the handlers, a failure to their fail methods.
	 */
	public void handle(EntryState entry) {
		pendingFetches--;
		ElementKey key = entry.getKey().getInnerKey();
		try {
			if (failure == null)
				visit(key, entry);
		} catch (RuntimeException e) {
			failure = e;
		} catch (AssertionError e) {
			failure = e;
		}
		checkFinished();
	}

	private void visit(ElementKey key, EntryState entry) {
		Element2 record;
		try {
			record = entry.getOrThrow();
		} catch (ElementException error) {
			failed(key, entry, error);
			return;
		}
		boolean top = !requesters.containsKey(key);
		if (!top && ((BaseVisitor) requesters.get(key)).getLockMode(record) != LockMode.NONE)
			locked.put(key, entry);
		// A target goes to every handler, a record a handler asked for to that handler (others that
		// asked for it too get it through showTo). Copied, since handlers may be added to while
		// keys are asked for.
		Object[] all = top ? handlers.toArray() : new Object[] { requesters.get(key) };
		for (Object h : all) {
			if (!(h instanceof BaseVisitor))
				continue;
			BaseVisitor handler = (BaseVisitor) h;
			Collection more;
			try {
				more = handler.collectLocks(record, top);
			} catch (Exception e) {
				failure = e;
				return;
			}
			if (more == null)
				continue;
			for (Iterator i = more.iterator(); i.hasNext();) {
				request((ElementKey) i.next(), handler);
			}
		}
		visited.put(key, record);
		ArrayList asked = (ArrayList) askedLater.remove(key);
		if (asked != null)
			for (Object handler : asked)
				showTo((BaseVisitor) handler, key, entry, record);
	}

	/**
	 * Shows a loaded record to a handler that asked for it besides the one it was loaded for: it is
	 * locked unless that handler's lock mode says NONE, and the keys the handler asks for in turn
	 * are loaded. Each handler sees a record so once.
	 */
	private void showTo(BaseVisitor handler, ElementKey key, EntryState entry, Element2 record) {
		if (!shown.add(Arrays.asList(key, handler)))
			return;
		if (handler.getLockMode(record) != LockMode.NONE)
			locked.put(key, entry);
		Collection more;
		try {
			more = handler.collectLocks(record, false);
		} catch (Exception e) {
			failure = e;
			return;
		}
		if (more != null)
			for (Iterator i = more.iterator(); i.hasNext();)
				request((ElementKey) i.next(), handler);
	}

	private ArrayList askedLater(ElementKey key) {
		ArrayList list = (ArrayList) askedLater.get(key);
		if (list == null) {
			list = new ArrayList();
			askedLater.put(key, list);
		}
		return list;
	}

	/**
	 * Every handler (for a key a handler asked for, that handler) may refuse the error by
	 * rethrowing it, which fails the pass. An error no handler refuses drops the key: a deleted record is kept for deletion, one that never existed
	 * for creation when the transaction may insert.
	 */
	private void failed(ElementKey key, EntryState entry, ElementException error) {
		// A key a handler asked for is that handler's to judge; a target's, every handler's.
		Object requester = requesters.get(key);
		for (Object h : requester != null ? Collections.singletonList(requester) : handlers) {
			if (!(h instanceof BaseVisitor))
				continue;
			try {
				((BaseVisitor) h).fail(error);
			} catch (ElementException refused) {
				failure = refused;
				return;
			}
		}
		locked.remove(key);
		pendingMap.remove(key);
		store.release(owner, entry);
		if (error instanceof ElementDeletedException)
			deletedKeys.add(key);
		else if (error instanceof ElementNeverExistedException && allowInsert)
			createdKeys.add(key);
	}

	private void checkFinished() {
		if (!finished && started && pendingFetches == 0) {
			finished = true;
			if (failure == null)
				completion.onFinished();
		}
	}

	/**
	 * A fetched element that some handler takes is given to it to unlock.
	 */
	public boolean matches(ElementKey key) {
		if (handlers != null)
			for (Object h : handlers)
				if (h instanceof BaseVisitor && ((BaseVisitor) h).matches(key))
					return true;
		return false;
	}

	public void process(Element2 element) throws ElementSecurityException {
		for (Object h : handlers)
			if (h instanceof BaseVisitor && ((BaseVisitor) h).matches(element.getKey()))
				((BaseVisitor) h).process(element);
	}

	/**
	 * @throws CacheException if a handler refused an error or failed
	 */
	public boolean isComplete() throws CacheException {
		if (failure != null)
			throw failure instanceof CacheException ? (CacheException) failure : new CacheException(failure);
		return finished;
	}

	/** The entries to lock, targets first. */
	public EntryState[] getHandles() {
		return (EntryState[]) locked.values().toArray(new EntryState[locked.size()]);
	}

	/** Every loaded entry by inner key. */
	public HashMap getPendingMap() {
		return pendingMap;
	}

	/** Keys that never existed, for the transaction to create; the caller may change the set. */
	public Set getCreatedKeys() {
		return createdKeys;
	}

	/** Keys whose records were deleted. */
	public Set getDeletedKeys() {
		return deletedKeys;
	}

	public ElementKey[] getKeys() {
		return targets;
	}

	public ElementKey getOwnerKey() {
		return ownerKey;
	}
}
