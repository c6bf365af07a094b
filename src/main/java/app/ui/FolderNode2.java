/*
 * Wraps a Folder2 that must not be trashed and records, at construction, its child count and the
 * countDeleted value of its ChildSet; getSize returns that deleted count. claimKeys walks the
 * children listed by getChildren(true). For each id in the shared set that a trashed child covers,
 * it moves the id from the set into the result, and it stops early once the set is empty.
 */
package app.ui;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

class FolderNode2 {
	private final Folder2 tree;
	private final int itemCount;
	private final int childrenCount;

	public FolderNode2(Folder2 directoryItem) throws ItemException, InterruptedException {
		super();
		assert !directoryItem.isTrashed();
		this.tree = directoryItem;
		this.tree.getChildAt(0);
		ChildSet childrenList = directoryItem.getAbstractNode().getAccessRights();
		this.childrenCount = childrenList.length();
		this.itemCount = childrenList.countDeleted();
	}

	public int getChildrenCount() {
		return this.childrenCount;
	}
	
	public int getSize() {
		return this.itemCount;
	}

	public Collection claimKeys(HashSet localIds) throws ItemException, InterruptedException {
		ItemEnumerator deleteCandidates = new ItemEnumerator(this.tree.getChildren(true));

		HashSet claimedKeys = new HashSet();
		
		while (deleteCandidates.hasMoreElements() && !localIds.isEmpty()) {
			AbstractItemNode item = deleteCandidates.nextItem().resolveNode();

			item.loadEntry(0);
			for (Iterator it = localIds.iterator(); it.hasNext();) {
				long n = ((Long) it.next()).longValue();
				if (item.isInRange(new long[] { n })) {
					if (item.isTrashed()) {
						it.remove();
						claimedKeys.add(n);
					}
				}
			}
		}
		return claimedKeys;
	}
	
}
