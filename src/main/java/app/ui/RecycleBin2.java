/*
 * Presents the recycle bin as a folder that cannot be opened, has the reader role, and permanently
 * removes its items through processItems. createRemoveJob and purgeItems feed lists of items into
 * processItems. processItems calls the superclass version, then groups item ids by the location of
 * each item's resolved node. It sends each group to a DeleteTask in chunks of at most MAX_BATCH
 * ids and waits on each chunk before starting the next. purgeItems picks children outside the root
 * folder's local ids that still match its location, and flushes them every 100 items.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecycleBin2 extends RemoteFolder
{
	private static final Logger log = LoggerFactory.getLogger(RecycleBin2.class);

	public RecycleBin2(KeyPair keyPair) {
		super(keyPair);
	}
	
	public RecycleBin getRecycleStore() {
		return (RecycleBin)super.getNode();
	}
	
	@Override
	public void onEvent(Element2 source, EventType type, Object param) throws ItemException {
		super.onEvent(source, type, param);
	}
	
	

	@Override
	protected DeleteMode adjustAction(DeleteMode mode, Item item, DeleteMode defAction) {
		return defAction;
	}
	
	@Override
	public boolean isFolder() {
		return false;
	}
	
	@Override
	public boolean canOpen() {
		return false;
	}
	
	@Override
	public GroupRole getPermissions() {
		return GroupRole.READER;
	}
	
	public boolean isWritable2() throws ItemException {
		try {
			return getRecycleStore().getInheritedRights().allows(Permission.WRITE);
		}
		catch (ElementException ee) {
			throw new ItemException(ee);
		}
	}
	
	@Override
	public boolean hasPermission(Permission permission) throws ItemException {
		// Only EDIT_ELEMENT and DELETE_ANY_COMMENTS are checked against the bin's inherited
		// rights; every other permission takes the superclass answer.
		if (permission != Permission.EDIT_ELEMENT && permission != Permission.DELETE_ANY_COMMENTS)
			return super.hasPermission(permission);

		try {
			return getRecycleStore().getInheritedRights().allows(permission);
		}
		catch (ElementException ee) {
			throw new ItemException(ee);
		}
	}
	
	@Override
	public boolean isReadOnly() {
		return false;
	}

	public boolean isInBin() {
		return true;
	}
	
	@Override
	public boolean isTrashed() throws ItemException {
		// Items shown as the bin are never expected to be trashed; the assertion flags that case,
		// but the result is still returned unchanged.
		boolean flag = super.isTrashed();
		assert !flag : this;
		return flag;
	}
	
	@Override
	public long getSize() {
		// Size here is an item count; newSizeHolder pairs it with the total byte count.
		return getRecycleStore().getItemCount();
	}
	
	@Override
	public ProgressTracker newSizeHolder() {
		return new ProgressTracker(getSize(), getRecycleStore().getTotalBytes());
	}
	
	public Transaction2 createRemoveJob(TaskMonitor monitor) throws ElementException, ItemException {
		long now = Clock2.getSyncedTime();
		// Both passes share one timestamp. processItems returns null when its list yields no
		// groups, so the second pass's task is used only when the first pass produced none.
		Transaction2 job = processItems(monitor, DeleteMode.REMOVE_FROM_BIN, now, true, listChildrenById(true, new byte[] {18}));
		Transaction2 rest = processItems(monitor, DeleteMode.REMOVE_FROM_BIN, now, true, getChildren(true));
		// Prefer the task of the first pass, fall back to the second one
		return job == null ? rest : job;
	}
	
	@Override
	public boolean isParentTrashed() {
		throw new StoreException2();
	}

	@Override
	protected Transaction2 deleteBatch(Transaction2 task, TaskMonitor monitor, List list, ArrayList batch, DeleteMode action, long when, boolean containerDeleted) {
		return null;
	}

	@Override
	@SneakyThrows // as the Folder2.processItems it overrides
	public Transaction2 processItems(TaskMonitor monitor, DeleteMode action, long when, boolean containerDeleted, List items) throws ItemException {
		assert action == DeleteMode.REMOVE_FROM_BIN : action;
		
		// The superclass result is discarded; the task returned is the last DeleteTask created
		// below.
		super.processItems(monitor, action, when, containerDeleted, items);
		
		// Ids are keyed by their node's location; already deleted items fall under a null key,
		// which HashMap accepts.
		HashMap groups = groupByOrigin(items);
		
		DeleteTask task = null;
		
		for (Iterator i = groups.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry)i.next();
			List list = (List)e.getValue();

			// Remove the items of each origin in chunks of at most MAX_BATCH
			while(!list.isEmpty()) {
				List cur = null;

				// With 450 ids the chunks are 200, 200, then 50. A list of exactly 200 becomes one
				// chunk of 200 and an empty sublist, which ends the loop.
				if (list.size() < MAX_BATCH) {
					cur = list;
					list = Collections.EMPTY_LIST;
				}
				else {
					cur = list.subList(0, MAX_BATCH);
					list = list.subList(MAX_BATCH, list.size());
				}
				
				task = new DeleteTask(getOwnerKey(), getKey(), (ElementKey)e.getKey(), (ElementKey[])cur.toArray(new ElementKey[cur.size()]));
				task.watch();
				
				// Debug mode waits for each commit. Otherwise it waits for execution and then
				// throttles on the scheduler before the next chunk.
				if (Flags.debugMode) {
					task.awaitCommit();
				}
				else {
					task.awaitExecution();
					
					Services2.getManager().getScheduler().waitUntilBelow(10);
				}
			}
		}

		// Only the last chunk's task is returned, and it is null when items was empty.
		return task;
	}
	
	@SneakyThrows
	private HashMap groupByOrigin(List items) {
		HashMap groups = new HashMap();

		ItemEnumerator enumerator = new ItemEnumerator(items);
		
		while(enumerator.hasMoreElements()) {
			Item item = enumerator.nextItem();

			try {
				AbstractItemNode inner = item.resolveNode();
				// The node must be loaded before its location is read.
				inner.awaitLoaded(0);
				
				addToGroup(groups, item.getTargetId(), inner.getLocation());
			}
			catch (ItemException eio) {
				// Any failure other than a deleted item propagates unchecked through SneakyThrows
				// and aborts the grouping.
				if (eio.isDeleted()) {
					addToGroup(groups, item.getTargetId(), null);
				}
				else {
					throw eio;
				}
			}
		}
		
		return groups;
	}
	
	private void addToGroup(HashMap groups, ElementKey item, ElementKey parentKey) {
		ArrayList files = (ArrayList)groups.get(parentKey);
		if (files == null) {
			files = new ArrayList();
			groups.put(parentKey, files);
		}
			
		files.add(item);
	}
	
	private final static int MAX_BATCH = 200;
	
	protected DeleteTask buildRemoveTask(ElementKey[] items, ExtendedRecord2[] owners, DeleteMode action, long when) {
		assert action == DeleteMode.REMOVE_FROM_BIN;
		
		throw new RuntimeException();
	}
	
	@Override
	public AbstractItemNode getChildByKey(ElementKey itemKey) {
		// Children are resolved relative to the bin's owner key, which getOwnerId makes the bin's
		// own key.
		return (AbstractItemNode)ItemManager.getInstance().getItemRefForParent(getOwnerKey(), itemKey);
	}

	@Override
	public ElementKey getOwnerId() {
		return (getKey());
	}
	
	@Override
	public String getActionLabel(Permission acl) {
		return Messages2.getString("MRecycleBin.CannotInsert");
	}
	
	public String getDisplayName(boolean plural) {
		return Messages2.getString("MRecycleBin.Trash");
	}

	public void purgeItems(TaskMonitor monitor, RemovableSyncFolder root) throws ItemException, TaskAbortException, InterruptedException {
		Set validKeys = root.getLocalIds();
		List items = getChildren(true);
		List batch = new ArrayList();

		// Copies the Long set into a primitive array for isInRange.
		long[] knownIds = new long[validKeys.size()];
		
		int i = 0;
		for(Iterator it = validKeys.iterator(); it.hasNext(); ) {
			knownIds[i++] = ((Long)it.next()).longValue();
		}
		
		ItemEnumerator e = new ItemEnumerator(items);
		
		if (Flags.restoreMode) monitor.addProgress(items.size());
		
		while(e.hasMoreElements()) {
			Item item = e.nextItem();
			AbstractItemNode inner = item.resolveNode();

			inner.loadEntry(0);
			
			// Queue items outside the known ids that still match the root folder
			try {
				if (!inner.isInRange(knownIds) && inner.matchesLocation(root))
					batch.add(item);
			}
			catch (ItemException ex) {
				// Recoverable failures still queue the item, so entries that are already partly
				// gone are removed too; other failures abort the purge.
				if (ex.isRecoverable()) {
					log.warn("Cleaning up already 'deleted' item", ex);
					
					batch.add(item);
				}
				else {
					throw ex;
				}
			}
			
			
			// Flushes every 100 queued items so that no single processItems call grows unbounded;
			// the remainder is flushed after the loop.
			if (batch.size() >= 100) {
				processItems(monitor, DeleteMode.REMOVE_FROM_BIN, Clock2.getSyncedTime(), true, batch);
				batch = new ArrayList();
			}
			
			if (Flags.restoreMode) monitor.setTotal(1);
		}
		
		if (batch.size() > 0) {
			processItems(monitor, DeleteMode.REMOVE_FROM_BIN, Clock2.getSyncedTime(), true, batch);
		}

		return;
	}

	@Override
	public LinkedFolder getNode() {
		return getRecycleStore();
	}

	@Override
	protected Transaction2 executeAction(ElementKey[] items, ExtendedRecord2[] owners, DeleteMode action, long when) {
		return buildRemoveTask(items, owners, action, when);
	}
	
}
