package app.ui;

import java.util.Comparator;

/**
 * The Class FolderFirstComparator.
 */
class FolderFirstComparator implements Comparator<ViewItem> {

	/** The comparator. */
	private Comparator comparator;
	
	/**
	 * Instantiates a new folder first comparator.
	 * 
	 * @param comparator the comparator
	 */
	FolderFirstComparator(Comparator comparator) {
		this.comparator = comparator;
	}
	
	/**
	 * Compare.
	 * 
	 * @param first the first
	 * @param second the second
	 * 
	 * @return the int
	 */
	public int compare(ViewItem first, ViewItem second) {
		// When GroupNode.compact is set, folders are not lifted and only the wrapped comparator
		// decides.
		if(!GroupNode.compact) {
			try {
				if(first.getEntity() instanceof Folder2 && !(second.getEntity() instanceof Folder2)) {
					return -1;
				} else if(!(first.getEntity() instanceof Folder2) && second.getEntity() instanceof Folder2) {
					return 1;
				}
			} catch (ItemException e) {
				// If either element fails to load, the pair counts as equal and the wrapped
				// comparator is skipped.
				return 0;
			}
		}
		// With no wrapped comparator, all non-folder pairs compare equal.
		return comparator!=null? comparator.compare(first, second):0;
	}
}
