package app.ui;

/**
 * Refreshes the main window for a group on the display thread, and lets the next refresh request
 * through again.
 */
class GroupRefreshTask implements Runnable {
	final MainFacade owner;
	private final FolderSource group;

	GroupRefreshTask(MainFacade owner, FolderSource group) {
		this.owner = owner;
		this.group = group;
	}

	public void run() {
		owner.pendingRefresh = false;
		owner.refreshGroup(group);
	}
}
