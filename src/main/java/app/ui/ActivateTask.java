/*
 * Raises the browser's window to the front through its listener, and does nothing when no listener
 * is attached.
 */
package app.ui;

class ActivateTask implements Runnable {
	final MainFacade browser;

	ActivateTask(MainFacade browser) {
		this.browser = browser;
	}

	@Override
	public void run() {
		if (browser.getListener() != null)
			((BrowserWindow)browser.getListener()).activate();
	}
}
