package app.ui;

import java.util.Comparator;

/**
 * Orders folders by getSize() descending, largest first.
 */
class NodeSizeComparator  implements Comparator {
	final CloudCleanup owner;

	NodeSizeComparator(CloudCleanup owner) {
		this.owner = owner;
	}
	
	public int compare(Object o1, Object o2) {
		return compareBySizeDesc((FolderNode2) o1, (FolderNode2) o2);
	}

	public int compareBySizeDesc(FolderNode2 svr1, FolderNode2 svr2) {
		return svr2.getSize() - svr1.getSize();
	}
}
