package app.ui;

/**
 * The Class NotifyingVisibilityFilter.
 */
public class NotifyingVisibilityFilter extends VisibilityFilter {

	/** The notified. */
	private boolean notified;

	/**
	 * Instantiates a new notifying visibility filter.
	 * 
	 * @param filter the filter
	 * @param includeAll the include all
	 * @param listener the listener
	 * @param notified the notified
	 */
	public NotifyingVisibilityFilter(TimeMachineFilter filter,
			boolean includeAll, StateChangeListener listener, boolean notified) {
		super(filter, listener, includeAll);
		// This is separate from the superclass flag and tracks only FAMILY2. Passing true skips
		// the callback but still reports FAMILY2 as pending.
		this.notified = notified;
	}

	/**
	 * Checks if is visible.
	 * 
	 * @param item the item
	 * @param node the node
	 * 
	 * @return true, if is visible
	 */
	protected boolean isVisible(Item item, AbstractItemNode node) {
		if (super.isVisible(item, node)) {
			try {
				// Hidden nodes are rejected only after passing all base checks, and owned nodes
				// always pass.
				if (!node.isHidden() || node.isOwnedByMe()) {
					return true;
				} else {
					if (!notified) {
						notified = true;
						listener.onUploadState(UploadMode.FAMILY2);
					}
					// Reported on every check, while the listener is called only once.
					reporter.setItemState(item.getId(), true);
					return false;
				}
			} catch (ItemException e) {
				// A failed lookup keeps the item visible.
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the pending notices.
	 * 
	 * @return the pending notices
	 */
	public UploadMode[] getPendingNotices() {
		UploadMode[] types = super.getPendingNotices();
		// With both flags set, the result is UPLOAD2 followed by FAMILY2.
		return notified ? ArrayUtils.appendItem(types,
				UploadMode.FAMILY2, new UploadMode[types.length + 1]) : types;
	}
}
