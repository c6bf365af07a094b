package app.ui;

/**
 * The Class AcceptAllFilter2.
 */
public class AcceptAllFilter2 implements VisibilityPolicy {

	/**
	 * Checks if is selectable.
	 * 
	 * @param item the item
	 * @param n the n
	 * 
	 * @return true, if is selectable
	 */
	public boolean isSelectable(Item item, AbstractItemNode n) {
		// Accepts everything without side effects. It sends no reports or notices, and
		// resetNotification has nothing to clear.
		return true;
	}

	/**
	 * Gets the visibility.
	 * 
	 * @param item the item
	 * 
	 * @return the visibility
	 */
	public LoadState getVisibility(Item item) {
		return LoadState.OK;
	}

	/**
	 * Gets the pending notices.
	 * 
	 * @return the pending notices
	 */
	public UploadMode[] getPendingNotices() {
		// A new empty array is returned on each call.
		return new UploadMode[0];
	}

	/**
	 * Reset notification.
	 */
	public void resetNotification() {	
	}
}
