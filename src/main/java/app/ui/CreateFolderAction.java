/*
 * Transaction that creates a named child folder under a parent, resolves a clash with an existing
 * name, and records the new folder's key. The constructor binds a FolderPlacer and a
 * TimestampTracker to the parent key, and addHandlers registers both. performWork uses the placer
 * to detect and resolve clashes and the tracker for timestamps. getResultFolder is valid once
 * performWork has run, including when it cancels to reuse an existing folder. insertEntries relies
 * on this by waiting for execution first.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class CreateFolderAction extends Transaction2 {

	private RootName name;
	private String description;
	private long createdTime;
	private long modTime;

	private ElementKey resultFolder;
	private ElementKey parentId;
	private FolderPlacer conflictCheck;
	private DefaultConflictHandler resolver;
	private TimestampTracker tracker;

	/**
	 * When binding, a zero mod or created time is replaced by the tracker's current time.
	 * description is not assigned here.
	 */
	public CreateFolderAction(ElementKey grant, ElementKey parent, RootName folderName, long mod, long created) {
		super (grant, parent);
		name = folderName;
		modTime = mod;
		this.parentId = parent;
		tracker = new TimestampTracker(parent);
		conflictCheck = new FolderPlacer(folderName, this.parentId);
		this.createdTime = created;
	}

	/**
	 * Waits until the folder is created, then adds links to the given entries to it; the listener
	 * hears when that transaction ends.
	 */
	public void insertEntries(AbstractItemNode[] entries, Callback3 listener) throws CacheException, ItemException, ErrorEvent, TaskAbortException, InterruptedException {
		// Blocks until this transaction has run so that resultFolder is set; getResultFolder
		// asserts it is non-null.
		awaitExecution();
		Folder2 folder = (Folder2) ItemManager.getInstance().getItemRefForParent(getOwner(), getResultFolder());
		Item[] items = new Item[entries.length];
		for (int i = 0; i < entries.length; i++) {
			items[i] = new WrappedItem(entries[i]);
		}
		// A fresh default handler decides clashes inside the new folder. A null result means no
		// transaction was made, and the listener is then not attached.
		Transaction2 links = folder.transferItemsTo(new DefaultConflictHandler(), DropType.LINK, null, null, items);
		if (links != null) {
			links.setDispatcher(listener);
		}
	}

	public ElementKey getResultFolder() {

		assert resultFolder != null;
		return resultFolder;
	}


	@Override
	protected void addHandlers(ArrayList targets) {
		super.addHandlers(targets);		
		targets.add(conflictCheck);
		targets.add(tracker);
	}

	
	@Override
	protected void performWork(ExtrasHolder job) throws CacheException {			

		LinkedFolder mother = (LinkedFolder) job.getOriginalLocks()[0];

		// A non-null key means the name is already used by that element.
		ElementKey conflictKey = conflictCheck.findFreeSlot(mother, name);

		if (conflictKey != null) {

			if (resolver == null) {
				// Without a resolver, an existing key of type 15 is reused; resultFolder is set before
				// the cancel so getResultFolder still answers. Any other type raises a name clash.
				if	(conflictKey.getType() == 15) {
					resultFolder = conflictKey;
					throw new CancelledException("Using existing folder " + name); //$NON-NLS-1$
				}

				throw new NameExistsException (conflictKey);

			} else {
				// With a resolver present, the decision is read from the placer itself, cast to
				// LockSelector, not from the resolver object.
				LockSelector selector = (LockSelector) conflictCheck;
				ConflictMode action = selector.getAction();

				if (action == ConflictMode.REPLACE) { // This applies to deleted folders
					
					assert conflictKey.getType() == 15;
					resultFolder = conflictKey;


					throw new CancelledException("Using existing folder " + name); //$NON-NLS-1$

				} else if (action == ConflictMode.SKIP) {
					
					// SKIP also reports the clashing key as the result, but cancels with its own
					// message.
					resultFolder = conflictKey;
					throw new CancelledException("Folder with same name already exists: " + name); //$NON-NLS-1$
					
				} else if (action == ConflictMode.RENAME) {
					
					// RENAME swaps in the placer's new name and falls through to creation. Any
					// mode not handled here also falls through, keeping the original name.
					name = (RootName) selector.resolveRename(mother, name);

				} else if (action == ConflictMode.FAIL) {
					throw new CacheException("Name conflict with " + conflictKey);									
				}
			}

		}

		// The tracker is passed to newChild. Its getCurrentTime falls back to the synced clock
		// when it holds no time.
		LinkedFolder newFolder = mother.newChild(name, tracker);

		// For example, modTime 0 stamps the child with tracker.getCurrentTime(), while a non-zero
		// modTime is used as given.
		newFolder.bindParent(getStorage(), getSelf(), modTime == 0 ? tracker.getCurrentTime() : modTime);

		resultFolder = newFolder.key();							

		newFolder.setDescriptionFromMonitor(description);

		job.addExtra(newFolder);

		// Registered after resultFolder is known, so the name is reserved for the new key.
		conflictCheck.addItemLimited(mother, name, resultFolder);

		// The parent is stamped after the child's name is registered, using createdTime or the
		// tracker time when createdTime is zero.
		mother.bindParent(getStorage(), getSelf(), createdTime == 0 ? tracker.getCurrentTime() : createdTime);
		
		assert resultFolder.matchesAnyType(TypeCodes.simpleTypes);
	
	}

	@Override
	public short getType() {
		return 113;

	}

	public CreateFolderAction() {}

	@Override
	public int readBody(ByteBuffer bb) {
		
		int pos = super.readBody(bb);

		byte count = bb.get();
		// This class reads no chunk of its own; every chunk goes to addChunk.
		for (int i = 0; i < count; i++){
			int type = Codec2.readChunkLength(bb);
			int fid = bb.getInt();
			int start = bb.position();

			addChunk(bb, type, fid, pos);

			skipChunkRemainder(bb, start, type, fid);
				
		}
		return pos + 1;
	}

	@Override
	public int writeBody(ByteBuffer bb) {

		int pos = super.writeBody(bb);
		byte flags = 0;
		int start = writePlaceholder(bb);

		
			
		writeLevels(bb, flags, start, pos);

		return pos + 1;
	}

}
