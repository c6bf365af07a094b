package app.ui;

/**
 * The Interface VisibilityPolicy.
 */
public interface VisibilityPolicy {
	
	/**
	 * Gets the visibility.
	 * 
	 * @param item the item
	 * 
	 * @return the visibility
	 */
	public LoadState getVisibility(Item item);
	
	/**
	 * Checks if is selectable.
	 * 
	 * @param item the item
	 * @param n the n
	 * 
	 * @return true, if is selectable
	 */
	public boolean isSelectable(Item item, AbstractItemNode n);
	
	/**
	 * Gets the pending notices.
	 * 
	 * @return the pending notices
	 */
	public UploadMode[] getPendingNotices();
	
	/**
	 * Reset notification.
	 */
	public void resetNotification();
}
