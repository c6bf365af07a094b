package app.ui;

import java.util.Comparator;

/**
 * The Class LongValueComparator.
 */
class LongValueComparator implements Comparator<ViewItem> {
	
	/** The timestamp. */
	private final long timestamp;
	
	/**
	 * Instantiates a new long value comparator.
	 * 
	 * @param tsstamp the timestamp
	 */
	LongValueComparator(long tsstamp) {
		this.timestamp = tsstamp;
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
		// Long.MAX_VALUE stays in place when the lookup fails, so such items sort last.
		long firstTstamp = Long.MAX_VALUE;
		try {
			if(first.getEntity() instanceof ManagedFile) {
				// Managed files are ordered by their block offset for the fixed timestamp, and
				// other elements by creation time, all in one ordering.
				firstTstamp = ((ManagedFile)first.getEntity()).getBlockOffset(timestamp);
			}
			else {
				firstTstamp = first.getEntity().getCreatedTime();
			}
		} catch (ItemException e) {			 
		}
		long secondTstamp = Long.MAX_VALUE;
		try {
			if(second.getEntity() instanceof ManagedFile) {
				secondTstamp = ((ManagedFile)second.getEntity()).getBlockOffset(timestamp);
			}
			else {
				secondTstamp = second.getEntity().getCreatedTime();
			}
		} catch (ItemException e) {			 
		}
		// Values are compared directly rather than subtracted, since a difference involving
		// Long.MAX_VALUE could overflow.
		if(firstTstamp < secondTstamp) {
			return -1;
		}
		else if(firstTstamp > secondTstamp) {
			return 1;
		}
		return 0;	
	}
}
