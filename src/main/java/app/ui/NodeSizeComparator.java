/*
 * Orders FolderNode2 entries by getSize, largest first, by subtracting the first size from the
 * second.
 */
package app.ui;

import java.util.Comparator;

class NodeSizeComparator  implements Comparator {
	final CloudCleanup owner;

	NodeSizeComparator(CloudCleanup owner) {
		this.owner = owner;
	}
	
	public int compare(Object o1, Object o2) {
		return compareBySizeDesc((FolderNode2) o1, (FolderNode2) o2);
	}

	public int compareBySizeDesc(FolderNode2 folder1, FolderNode2 folder2) {
		return folder2.getSize() - folder1.getSize();
	}
}
