/*
 * Run through OverdueWatcher after runGui takes the window lock. For a valid page property it
 * schedules the window's dialog with that target; otherwise it signs in and opens the page, then
 * always releases the lock.
 */
package app.ui;

class PageOpener implements Runnable {
	final AppLauncher owner;
	PageOpener(AppLauncher ap){
		owner = ap;
	}
	public void run() {
		String page = owner.appInfo.getProperty("page");
		if (page != null) {
			page = page.trim();
		}
		if (isValidPage(page)) {
			UrlBuilder target = null;
			try {
				target = page == null ? null : new UrlBuilder(page);
			} catch (SearchException e) {
				// ignore
			}
			owner.window.scheduleDialog(null, false, target, new LoginService());
		} else {
			try {
				owner.openDefaultPage();
				owner.openPage(page);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		owner.window.releaseLock();
		System.out.println(AppLauncher.describeLaunch(page));
	}

	private boolean isValidPage(String pg) {
		try {
			boolean valid;
			// A null page counts as valid, so with no page the dialog is scheduled with a null
			// target.
			if (pg == null || UrlBuilder.isPlausible(pg)) {
				valid = true;
			} else {
				valid = new UrlBuilder(pg).isNavigable();
			}
			return valid;
		} catch (SearchException e) {
			return false;
		}
	}
}
