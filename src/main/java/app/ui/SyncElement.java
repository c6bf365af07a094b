package app.ui;

import java.util.Iterator;

/**
 * The client's handle on one stored element, named by its (owner, element) key pair. The store
 * keeps one handle per key (see ItemStore2.getOrAddItem) and passes every event on the element to
 * notifyEvent; the handle hands it to its listeners.
 */
public class SyncElement {

	/**
	 * The listeners of one handle.
	 */
	public static class Listeners {
		private final CopyOnWriteList<ResultCallback3> list = new CopyOnWriteList<ResultCallback3>();

		public void addListener(ResultCallback3 listener) {
			list.add(listener);
		}

		public void removeListener(ResultCallback3 listener) {
			list.remove(listener);
		}

		public boolean isEmpty() {
			return list.isEmpty();
		}

		/**
		 * Hands each listener to the visitor, in registration order.
		 */
		public void visitAll(BackupListener2<ResultCallback3> visitor) {
			for (Iterator<ResultCallback3> i = list.iterator(); i.hasNext();) {
				visitor.accept(i.next());
			}
		}

		void fire(SyncElement source, EventType type, Object data) {
			for (Iterator<ResultCallback3> i = list.iterator(); i.hasNext();) {
				i.next().onResult(source, type, data);
			}
		}
	}

	private final KeyPair ref;

	/**
	 * Passed to the store when the element is fetched, so that linked elements are found; may be
	 * null.
	 */
	private volatile ElementMatcher matcher;

	private final Listeners listeners = new Listeners();

	public SyncElement(KeyPair ref) {
		this.ref = ref;
	}

	/**
	 * A handle without a key, for roots that are filled in later.
	 */
	public SyncElement() {
		this.ref = null;
	}

	/**
	 * The handle class for the element type in the key: users (11), groups (12, 13), favorites (16, 17), files
	 * (18, 19), a user's friend info (21), group posts (25), backed-up folders (26), the recycle bin (27), comments
	 * (29), synced and backed-up folders (30); any other key is a plain remote folder.
	 */
	public static SyncElement of(KeyPair ref) {
		switch (ref.getInnerKey().getType()) {
		case 11:
			return new RemoteUser(ref);
		case 12:
		case 13:
			return new GroupFolder(ref);
		case 16:
		case 17:
			return new ContainerNode(ref);
		case 18:
		case 19:
			return new ManagedFile(ref);
		case 20:
			return new CloudBox(ref);
		case 21:
			return new NodeItem(ref);
		case 25:
			return new GroupItemsFolder(ref);
		case 26:
			return new RemovableSyncFolder(ref);
		case 27:
			return new RecycleBin2(ref);
		case 29:
			return new Comment(ref);
		case 30:
			return new SyncFolder(ref);
		default:
			return new RemoteFolder(ref);
		}
	}

	public KeyPair getRef() {
		return ref;
	}

	public ElementKey getKey() {
		return ref.getInnerKey();
	}

	public ElementKey getOwnerKey() {
		return ref.getOuterKey();
	}

	public void attachMatcher(ElementMatcher matcher) {
		this.matcher = matcher;
	}

	/**
	 * The element cache: the versions the transactions at work hold (their changes show before
	 * the store has them), else the store's.
	 */
	protected Resolver getResolver() {
		return Services2.getManager().getDispatcher();
	}

	/**
	 * The element, from the cache if it is there, else fetched from the store (this blocks).
	 */
	public Element2 getElement() {
		Resolver resolver = getResolver();
		Element2 element = cached(resolver);
		return element != null ? element : resolver.fetch(matcher, getRef());
	}

	/** The element the resolver's cache holds, or null when it holds none. */
	private Element2 cached(Resolver resolver) {
		try {
			return resolver.loadCached(getRef());
		} catch (ElementNotInCacheException e) {
			return null;
		}
	}

	/**
	 * The element that holds this handle's state; the element itself unless a subclass keeps it
	 * elsewhere.
	 */
	public Element2 getStateBase() {
		return getElement();
	}

	/**
	 * Fetches the element from the store, bypassing the cache when depth is above 0.
	 */
	public Element2 loadEntry(int depth) throws InterruptedException {
		return getResolver().fetch(matcher, getRef(), depth <= 0);
	}

	/**
	 * Fetches the element anew and tells the listeners.
	 */
	public void refresh() {
		Element2 element = getResolver().fetch(matcher, getRef(), false);
		notifyEvent(element, EventType.GENERAL, null);
	}

	/**
	 * Why the element can't be had: the failure its fetch from the store gives (denied, deleted,
	 * not found), or null when it is cached or loads.
	 */
	public ElementException getError() {
		Resolver resolver = getResolver();
		if (ref == null || cached(resolver) != null) {
			return null;
		}
		try {
			resolver.load(matcher, ref);
			return null;
		} catch (ElementException e) {
			return e;
		}
	}

	/** The root of the signed-in user's tree, which every item lies in (as FolderNode's). */
	public AbstractItemNode getRootItem() {
		return ItemManager.getRootStore();
	}

	public AbstractItemNode getSourceItem() {
		return null;
	}

	public Listeners getListeners() {
		return listeners;
	}

	/**
	 * Adds each of the listeners; null adds none.
	 */
	public void addListeners(ResultCallback3[] added) {
		if (added == null) {
			return;
		}
		for (ResultCallback3 listener : added) {
			listeners.addListener(listener);
		}
	}

	/**
	 * Called by the store for each event on the element.
	 */
	public final void notifyEvent(Element2 source, EventType type, Object data) {
		try {
			onEvent(source, type, data);
		} catch (ItemException e) {
			// a failed handler never reaches the store, as in AbstractItemNode.notifyMessage
		}
	}

	/**
	 * Hands the event to the listeners; subclasses react first and then call this.
	 */
	public void onEvent(Element2 source, EventType type, Object data) throws ItemException {
		listeners.fire(this, type, data);
	}

	/**
	 * Tells the listeners of a change of this element itself (progress, state), with no source
	 * element.
	 */
	public void fireEvent(EventType type, Object data) {
		listeners.fire(this, type, data);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		SyncElement other = (SyncElement) o;
		return ref == null ? other.ref == null : ref.equals(other.ref);
	}

	@Override
	public int hashCode() {
		return ref == null ? 0 : ref.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + ref + ")";
	}
}
