/*
 * Chooses recycle-bin folders of a cloud box to purge and the local ids they hold. The constructor
 * groups the bin's matching children by location into FolderNode2 entries, sorts them by their
 * getSize count from largest to smallest, and splits them into a large list and a small list.
 * findDeletableIds then claims local ids from those folders, and runCleanup removes those ids from
 * the config before purging the bin. The calls go constructor, findDeletableIds, then runCleanup
 * with its result.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CloudCleanup {
	private final RecycleBin2 cloudTree;
	private final RemovableSyncFolder cloudConfig;
	private final ArrayList largeNodes;
	private final ArrayList smallNodes;

	public CloudCleanup(RemovableSyncFolder sourceConfig, RecycleBin2 destTree) throws ItemException, InterruptedException {
		this.cloudTree = destTree;
		this.cloudTree.attachMatcher(null);
		this.cloudTree.getChildAt(0);

		this.cloudConfig = sourceConfig;
		this.cloudConfig.attachMatcher(null);
		this.cloudConfig.getChildAt(0);

		// Checked only with assertions enabled: the owner folder is a CloudBox whose single owner
		// is this config's owner.
		assert sourceConfig.getOwnerFolder() instanceof CloudBox;
		assert ((CloudBox) sourceConfig.getOwnerFolder()).getOwners().length == 1;
		assert ((CloudBox) sourceConfig.getOwnerFolder()).getOwners()[0].equals(sourceConfig.getOwner());
		
		ArrayList sizedNodes = sortedNodes(destTree);
		
		this.largeNodes = new ArrayList();
		this.smallNodes = new ArrayList();
		// Starts from the bin's item count and drops by each chosen folder's getSize, which
		// decides how many small folders follow.
		int bytesFree = this.cloudTree.getItemCount();
		
		for (Iterator it = sizedNodes.iterator(); it.hasNext(); ) {
			FolderNode2 folder = (FolderNode2) it.next();
			// Large means at least maxItems children (a full folder) and at least one deleted item. Removing it
			// here keeps it out of the small list.
			if (folder.getChildrenCount() >= FolderPlacer.maxItems && folder.getSize() > 0) {
				this.largeNodes.add(folder);
				bytesFree -= folder.getSize();
				it.remove();
			}
		}
		// Small folders are taken largest first while the remaining value is at least maxItems.
		// The folder that drops it below is still included.
		for (Iterator it = sizedNodes.iterator(); it.hasNext() && bytesFree >= FolderPlacer.maxItems; ) {
			FolderNode2 folder = (FolderNode2) it.next();
			this.smallNodes.add(folder);
			bytesFree -= folder.getSize();
		}
	}

	/**
	 * Builds one FolderNode2 per distinct location among the children listed by getChildren(true)
	 * that match the config's location, then sorts them with NodeSizeComparator so the largest
	 * counts come first.
	 */
	private ArrayList sortedNodes(RecycleBin2 destTree) throws ItemException, InterruptedException {
		destTree.getChildAt(0);
		
		HashMap sizedFolders = new HashMap();
		ItemEnumerator deletedChildren = new ItemEnumerator(
				destTree.getChildren(true));

		while (deletedChildren.hasMoreElements()) {
			AbstractItemNode node = deletedChildren.nextItem().resolveNode();
			node.loadEntry(0);

			if (this.cloudConfig != null && 
					!node.matchesLocation(this.cloudConfig)) {
				continue;
			}
	
			FolderNode2 current = (FolderNode2) sizedFolders.get(node.getLocation());
			if (current == null) {
				current = new FolderNode2(node.getAccessInfo());
				sizedFolders.put(node.getLocation(), current);
			}
		}

		ArrayList sizedNodes = new ArrayList(sizedFolders.values());
		Collections.sort(sizedNodes, new NodeSizeComparator(this));
		return sizedNodes;
	}

	public boolean hasLargeNodes() {
		if (this.largeNodes.size() > 0) {
			return true;
		}
		
		return false;
	}

	public Set findDeletableIds(boolean includeSmall) throws ItemException, InterruptedException {
		HashSet removals = new HashSet();
		
		HashSet localIds = new HashSet();
		// This copy is shared by every claimKeys call, which removes each id it claims, so an id
		// goes to at most one folder, with large folders served first.
		for (Long id : (HashSet<Long>) this.cloudConfig.getLocalIds()) {
			localIds.add(id.longValue());
		}

		for (Iterator it = this.largeNodes.iterator(); it.hasNext(); ) {
			FolderNode2 current = (FolderNode2) it.next();
			removals.addAll(current.claimKeys(localIds));
		}
		
		if (includeSmall) {
			for (Iterator it = this.smallNodes.iterator(); it.hasNext(); ) {
				FolderNode2 current = (FolderNode2) it.next();
				removals.addAll(current.claimKeys(localIds));
			}
		}
		
		return removals;
	}

	public void runCleanup(TaskMonitor progress, Set removals) throws ItemException, TaskAbortException, InterruptedException {
		// The ids leave the config before the bin is purged against it.
		this.cloudConfig.removeLocalIds(removals);
		progress.warn(Messages2.getString("CloudBox.Cleanup.Progress.SubTask.Files")); //$NON-NLS-1$
		this.cloudTree.purgeItems(progress, this.cloudConfig);
	}

}
