/*
 * Clears the browser's pending-refresh flag and then refreshes its group view with the stored
 * content.
 */
package app.ui;

class ContentLoadTask implements Runnable {
	final MainFacade browser;
	private final FolderSource content;

	ContentLoadTask(MainFacade browser, FolderSource content) {
		this.browser = browser;
		this.content = content;
	}

	public void run() {
		browser.pendingRefresh = false;
		browser.refreshGroup(content);
	}
}
