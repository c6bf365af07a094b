package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Skeleton implementation of an item tree node.
 */
public abstract class AbstractNode extends ItemNode
{
	private static final Logger log = LoggerFactory.getLogger(AbstractNode.class);

	/**
	 * The pending name, taken once when the superclass has none.
	 */
	private RootName pendingRef;
	/**
	 * The resolved name.
	 */
	private RootName resolvedRef;

	/**
	 * @param ownerRef
	 * @param requesterRef
	 * @param ts
	 * @param loader
	 */
	public AbstractNode(ElementKey ownerRef, ElementKey requesterRef, long ts, SourceProvider loader)
	{
		super(ownerRef, requesterRef, ts, loader);
	}

	/**
	 * Create a new node under a parent.
	 * @param ownerRef
	 * @param parent
	 * @param itemRef
	 * @param createTime
	 * @param deleted
	 */
	public AbstractNode(ElementKey ownerRef, AbstractNode parent, RootName itemRef, long createTime, boolean deleted)
	{
		super(ownerRef, parent, createTime, deleted);
		setItemName(itemRef);
	}

	/**
	 * Create a new linked folder under this node.
	 * 
	 * @param otherRef
	 *            The item reference of the folder to be added.
	 * @param context
	 * @param deleted
	 * @return The new linked folder.
	 */
	public LinkedFolder newChild(RootName otherRef, TimestampTracker context, boolean deleted)
	{
		LinkedFolder newChild = new LinkedFolder(newKey((byte) 15), this, otherRef, context.getCurrentTime(),
				deleted);
		return newChild;
	}

	/**
	 * Create a new, not deleted linked folder under this node.
	 * 
	 * @param itemRef
	 * @param context
	 * @return
	 */
	public LinkedFolder newChild(RootName itemRef, TimestampTracker context)
	{
		return newChild(itemRef, context, false);
	}

	/**
	 * Create a copy of an existing child.
	 * 
	 * @param from
	 * @param context
	 * @return
	 */
	public LinkedFolder copyChild(LinkedFolder from, TimestampTracker context)
	{
		// The copy takes the source's resolved name and passes its hidden flag as the deleted
		// flag. It gets a new key and the tracker's current time.
		return newChild(from.getResolvedRef(), context, from.isHidden());
	}

	public RootName getResolvedRef()
	{
		// The pending name is consumed on first use. While the resolved name stays null,
		// RootName.notFound is returned and the lookup is retried on the next call.
		if (resolvedRef == null)
			setItemName(takePendingRef());
		return resolvedRef == null ? RootName.notFound : resolvedRef;
	}

	public RootName takePendingRef()
	{
		// A name from the superclass wins. Otherwise this node's own pendingRef is returned and
		// cleared in finally, so it is handed out at most once.
		Name itemRef = super.takePending();
		if (itemRef == null)
		{
			try
			{
				return pendingRef;
			}
			finally
			{
				pendingRef = null;
			}
		}
		else
			return RootName.wrap(itemRef);
	}

	@Override
	public void setItemName(Name itemName)
	{
		this.resolvedRef = RootName.wrap(itemName);
	}

	public abstract PermissionPropagator getDefinition();

	@Override
	public void bindParent(RootName parentRef, ElementKey requesterRef, long ts)
	{
		// Keep the existing parent reference unless there is none,
		// or the owner key is of type 12 or 13 and not this node's key.
		ElementKey logicalParent = getEffectiveOwnerKey();
		if (getParentRef() == null || ((logicalParent.isTypeTwelveOrThirteen() && !logicalParent.equals(getKey()))))
		{
			super.bindParent(parentRef, requesterRef, ts);
		}
		else
		{
			// The supplied parent and requester are ignored. The current parent is kept and the
			// owner key is passed as requester.
			super.bindParent(getParentRef(), logicalParent, ts);
		}
	}

	/**
	 * Add keypairs to the supplied set. The default is always to do nothing.
	 * 
	 * @param collected
	 */
	public void collectInto(Set collected)
	{
	// do nothing
	}

	@Override
	public void reparent(AbstractNode parent, long ts)
	{
		// Reparenting requires complete access rights; this is checked only when assertions are
		// enabled.
		assert getAccessRights().noPendingChildren() : this;
		super.reparent(parent, ts);
	}

	/**
	 * Look up the key of an index entry by name.
	 * @return the key, or null if there is no index or no such entry.
	 */
	public ElementKey findKey(Name name)
	{
		ItemSet index = getIndex();
		if (index == null)
			return null;
		ExtendedRecord2 entry = index.findByTag(name);
		return entry == null ? null : entry.getKey();
	}

	public ItemNode runWith(KeyMatcher query) throws InterruptedException, NoMatchException
	{
		loadSync();
		QueryTask task = new QueryTask(getStore(), this, query);
		task.execute();
		return task.getResult();
	}

	/**
	 * The chat room this node lies in: a room answers itself, any other node asks its parent node.
	 */
	public ChatRoom asRoom() throws ElementException
	{
		return getNode().asRoom();
	}

	/**
	 * Whether the node can no longer be changed; plain nodes never are.
	 */
	public boolean isFrozen()
	{
		return false;
	}

	/**
	 * Whether the node counts as deleted; a node with a live parent chain doesn't.
	 */
	public boolean isDeleted2()
	{
		return false;
	}

	/**
	 * The keys of the children of the given types; deep also lists deleted ones.
	 */
	public List getAllMemberIds(boolean deep, byte... childTypes)
	{
		return listChildren(deep, childTypes);
	}

	/**
	 * The folder new children go to by default: the parent node when it is a folder.
	 */
	public LinkedFolder getDefaultParent() throws ElementException
	{
		AbstractNode parent = getNode();
		return parent instanceof LinkedFolder ? (LinkedFolder) parent : null;
	}

	/**
	 * The folder that holds the access list this node is read through.
	 */
	public FolderAccess getReadView()
	{
		return getReadViewBase();
	}

	/**
	 * The folder that holds the access list this node is written through.
	 */
	public FolderAccess getWriteView()
	{
		return getWriteViewRef();
	}

	/**
	 * The latest version of this node; ElementDeletedException when that version is a deletion.
	 */
	public AbstractNode copy() throws ElementDeletedException
	{
		return (AbstractNode) rethrow();
	}

	/**
	 * The signature this node signs with: that of the room it lies in.
	 */
	public EncryptedSignature getLinkEntry() throws ElementException
	{
		return asRoom().getKeyCache();
	}

	public void refresh() throws ItemException
	{
		// The index entries are sent as null when there is no index. The key list holds the
		// children followed by this node's own key.
		ExtendedRecord2[] entries = getIndex() == null ? null : getIndex().allEntries();
		List keys = new ArrayList();
		keys.addAll(getChildren(true));
		keys.add(getKey());
		Services2.getManager().processUpdate(getSource(), getOwnerKey(), keys, entries);
	}

	public abstract byte[] getHash();

	/**
	 * Count the children that this node accepts.
	 * @return the count, or 0 if this node is not readable.
	 */
	public int countChildren(boolean excludeDeleted)
	{
		// An unreadable node reports 0 without consulting its access rights.
		if (isReadable())
		{
			int count = 0;
			for (ElementKey key : (List<ElementKey>) getAccessRights().listWithDeleted(excludeDeleted, TypeCodes.fileTypes))
			{
				if (matches(key))
					count++;
			}
			return count;
		}
		else
			return 0;
	}

	/**
	 * Check whether there is any child that this node accepts.
	 */
	public boolean hasChild(boolean excludeDeleted)
	{
		// Unlike countChildren, this does not check readability first.
		List keys = getAccessRights().listWithDeleted(excludeDeleted, TypeCodes.fileTypes);
		for (Iterator i = keys.iterator(); i.hasNext();)
		{
			if (matches((ElementKey) i.next()))
				return true;
		}
		return false;
	}

	public final List getChildren(boolean excludeDeleted)
	{
		return listChildren(excludeDeleted, TypeCodes.fileTypes);
	}

	public List listChildren(boolean includeDeleted, byte... types)
	{
		ChildSet pending = getAccessRights();
		// Missing access rights are logged and give an empty list rather than an exception.
		if (pending == null)
		{
			log.error("Children of " + this + ", " + getKey() + ", " + isReadable() + " are " + pending);
			return new ArrayList(0);
		}
		else
			return pending.listFiltered(this, includeDeleted, types);
	}

	@Override
	public boolean hasLink()
	{
		// Only a readable node can report a link.
		return isReadable() && getTreeContext().getLink() != null;
	}

	public abstract boolean isLoaded();

	public abstract void load(Resolver manager, ClearanceListener completion);

	/**
	 * Load this node if it is not loaded yet.
	 */
	public final void activate()
	{
		if (!isLoaded())
			ensureLoaded(getStore());
	}

	public final void ensureLoaded(Resolver manager)
	{
		if (!isLoaded())
			load(manager, new ActivationListener(this));
	}

	public void loadSync()
	{
		try
		{
			// A wait timeout is rethrown unchecked as StoreException2.
			loadWithDepth(0);
		}
		catch (WaitTimeoutException e)
		{
			throw new StoreException2(e);
		}
	}

	public void loadWithDepth(int depth) throws WaitTimeoutException
	{
		if (!isLoaded())
		{
			SignalWaiter waiter = new SignalWaiter();
			load(getStore(), waiter);
			waiter.awaitSignal(depth);
		}
	}


	public ItemSet getIndex()
	{
		// The base class has no index, so findKey returns null, requireLink throws, and
		// removeEntries does nothing.
		return null;
	}

	public void requireLink(ExtendedRecord2 keymap, Name column) throws CacheException
	{
		// Throws both when there is no index and when the rename reports failure.
		if (!(getIndex() != null && getIndex().tagEntry(keymap, column)))
			throw new CacheException("Link to rename could not be found");
	}

	/**
	 * Remove the entries from the index, if there is one.
	 * @param keymaps Entries to remove.
	 */
	public void removeEntries(ExtendedRecord2[] keymaps, HashMap map, Bundle nodeLocks)
	{
		if (keymaps != null)
		{
			ItemSet index = getIndex();
			if (index != null)
			{
				for (ExtendedRecord2 keymap : keymaps)
					index.removeEntry(keymap);
			}
		}
	}

	public AbstractNode()
	{
		super();
	}

	@Override
	public int readBody(ByteBuffer buffer)
	{
		int version = super.readBody(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++)
		{
			int length = Codec2.readChunkLength(buffer);
			int tag = buffer.getInt();
			int position = buffer.position();
			switch (tag)
			{
				case 3373707:
					pendingRef = RootName.readCached(buffer);
					break;
				case 1721927247:
					resolvedRef = RootName.readCached(buffer);
					break;
				default:
					addChunk(buffer, length, tag, version);
					break;
			}
			skipChunkRemainder(buffer, position, length, tag);
		}
		return version + 1;
	}

	@Override
	public int serializeBody(ByteBuffer buffer, ByteBuffer secondary)
	{
		int version = super.serializeBody(buffer, secondary);
		byte fieldCount = 0;
		byte secondaryCount = 0;
		int start = writePlaceholder(buffer);
		int secondaryStart = writePlaceholder(secondary);
		// pendingRef goes to the main buffer and resolvedRef to the secondary buffer. Each buffer
		// gets its own field count and is closed on its own.
		if (pendingRef != null)
		{
			fieldCount++;
			int field = writeHeaderPlaceholder(buffer, 3373707);
			pendingRef.toBytes(buffer);
			patchLength(buffer, field);
		}
		if (resolvedRef != null)
		{
			secondaryCount++;
			int field = writeHeaderPlaceholder(secondary, 1721927247);
			resolvedRef.toBytes(secondary);
			patchLength(secondary, field);
		}
		writeLevels(buffer, fieldCount, start, version);
		writeLevels(secondary, secondaryCount, secondaryStart, version);
		return version + 1;
	}

	@Override
	public Name schema()
	{
		// Asking for the schema may consume the pending name through getResolvedRef.
		return getResolvedRef();
	}

	@Override
	public Name takePending()
	{
		return takePendingRef();
	}
}
