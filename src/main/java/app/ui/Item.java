/*
 * Abstract base for entries that refer to a stored element by key and load its AbstractItemNode
 * lazily. resolveNode calls the subclass's loadNode once, and listeners added before that are
 * queued and handed to the node when it loads. Equality and hashing use getId only. Names, lock
 * and blocked state are read from the resolved node, while the permission checks here return false
 * and renaming throws, for subclasses to override. Static helpers wrap keys, resolve batches and
 * pick out DirectLink entries.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

public abstract class Item implements Cloneable {

	private ContainerProvider parent;
	private AbstractItemNode node;

	/**
	 * Listeners queued while node is null; cleared once they are handed to the loaded node.
	 */
	private ResultCallback3[] pendingListeners;
	private ValueList listener;

    public Item(ContainerProvider localItem, AbstractItemNode node) {
		parent = localItem;
		this.node = node;
	}

	public abstract ElementKey getId();

	public void setListener(ValueList listener) {
		this.listener = listener;
	}

	@Override
	public final boolean equals(Object b) {
		// Two entries with equal ids are equal even across subclasses; hashCode agrees because it
		// hashes the same id.
		return ((Item) b).getId().equals(getId());
	}

	@Override
	public int hashCode() {
		return getId().hashCode();
	}

	public ValueList getListener() {
		return listener;
	}

    public AbstractItemNode getNode() {
		return node;
	}

	/**
	 * For {@link WrappedItem} this is the same as {@link #getId()}, for {@link Link4} it
	 * returns the target id of the link.
	 *
	 * @return id of the item that this entry refers to.
	 */
	public abstract ElementKey getTargetId();

	public final synchronized AbstractItemNode resolveNode() {
		// The method holds the item's lock throughout, so loadNode runs at most once per item.
		// Because addListener is also synchronized, no listener can be queued between loading and
		// the hand-over.
		if (node == null) {
			node = loadNode();
			ResultCallback3[] listeners = null;
			synchronized (this) {
				assert node != null;
				listeners = pendingListeners;
				pendingListeners = null;
			}
			// Passes null when no listener was queued.
			node.addListeners(listeners);

		}
		return node;
	}

	protected abstract AbstractItemNode loadNode();

	public abstract Folder2 getContainer() throws ItemException;

	public Name getFolder() throws ItemException {
		return resolveNode().getNameObject();
	}

	public final String getDisplayName() throws ItemException {
		return getDisplayName(false);
	}

	public String getDisplayName(boolean resolveLinks) throws ItemException {
		return resolveNode().getDisplayName(resolveLinks);
	}

	public ContainerProvider getParent() throws ItemException {
		return parent;
	}

	protected void setParent(ContainerProvider parent) {
		this.parent = parent;
	}

	public boolean canWrite() throws ItemException {
		return false;
	}

	public boolean canWriteOrMove() throws ItemException {
		return canWrite();
	}
	
	public boolean canEdit() throws ItemException {
		return false;
	}

	public void setFolder(Name folder) throws ItemException, TaskAbortException {
		throw new StoreException2();
	}
	
	public ElementKey getOwnerId() throws ItemException {
		ElementKey o = parent.getOwnerId();
		// Falls back to the node's owner when the parent records none.
		if (o == null) {
			return resolveNode().getOwnerId();
		}
		return o;
	}

	public synchronized void addListener(ResultCallback3 listener) {
		if (node == null) {
			// The pending array grows by one per listener; once the node exists, listeners go
			// straight to its listener list.
			if (pendingListeners == null) {
				pendingListeners = new ResultCallback3[] { listener };
			} else {
				pendingListeners = ArrayUtils.appendItem(pendingListeners, listener, new ResultCallback3[pendingListeners.length + 1]);
			}
		} else {
			node.getListeners().addListener(listener);
		}
	}

	public boolean isLinkOnly() {
		return false;
	}

	public boolean isEditable() {
		return false;
	}

	public abstract ExtendedRecord2 createLink(ElementKey ownerKey, ElementKey linkKey) throws ItemException;

	public static DirectLink[] filterLinks(Item[] items) {
		// Sized by a first counting pass, so the second pass fills the array exactly.
		DirectLink[] result = new DirectLink[countLinks(items)];
		int pos = 0;
		for (Item item : items) {
			if (item instanceof DirectLink)
				result[pos++] = (DirectLink) item;
		}
		assert pos == result.length;
		return result;
	}

	public static int countLinks(Item[] items) {
		int count = 0;
		for (Item item : items) {
			if (item instanceof DirectLink)
				count++;
		}
		return count;
	}

	public String getNameString() {
		try {
			return getFolder().getName();
		} catch (ItemException e) {
			// A name that fails to load shows the fallback, which is "..." unless a subclass
			// overrides it.
			return getFallbackName();
		}
	}

	public String getFallbackName() {
		return "...";
	}

	public boolean isLocked() throws ItemException {
		return resolveNode().isTrashed();
	}

	@Override
	public String toString() {
		// Reads the node only if it is already resolved, so toString never triggers loading.
		if (getNode() == null) {
			return getTargetId().toString();
		}
		return getNameString();
	}

	/**
	 * Whether the item is one the user no longer gets to see outside a time machine view
	 * (VisibilityFilter hides it, and an unblocked direct link is exempt): its node is blocked.
	 * Share info plays no part: the user's groups have none and are shown (Post to group).
	 */
	public boolean isObsolete() throws ItemException {
		return resolveNode().isBlocked();
	}

	public boolean isBlocked() throws ItemException {
		return resolveNode().isBlocked();
	}

	public static ArrayList createWrappers(ContainerProvider parent, ElementKey[] keys) {
		ArrayList result = new ArrayList(keys.length);
		for (ElementKey key : keys) {
			// Each key becomes an unresolved WrappedItem that shares the same parent.
			result.add(new WrappedItem(parent, key));
		}
		return result;
	}

	public static void resolveAll(Collection items) {
		// Each element must be an Item, because of the cast; resolving happens in iteration order.
		for (Object item : items) {
			((Item) item).resolveNode();
		}
	}

	public static ElementKey[] getTargetIds(Item[] accessors) {
		ElementKey[] keys = new ElementKey[accessors.length];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = accessors[i].getTargetId();
		}
		return keys;
	}

	public static void resolveEach(Item[] items) {
		for (int i = 0; i < items.length; i++) {
			items[i].resolveNode();
		}
	}

	public abstract KeyPair getRef();

	public abstract DeleteMode resolveMode(DeleteMode policy) throws ItemException;

	public Item copy() {
		try {
			// Object.clone is shallow, so the copy shares parent, node, listener and pending array
			// with the original.
			return (Item) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Object clone() {
		// Delegates to copy, so a subclass that overrides copy also changes clone.
		return copy();
	}
}
