package app.ui;

import org.eclipse.swt.widgets.Control;

/**
 * Opens the window a scheduled request asks for, on the display thread. Signed in, it opens a
 * browser window on the given page (or brings the active one to the front when there is no page
 * and no reopen). Signed out, it shows the login window: an open one gets the page, otherwise a
 * new one is made. It always releases the DialogManager lock that scheduleDialog took.
 */
class OpenWindowTask implements Runnable {
	final DialogManager owner;
	private final UrlBuilder builder;
	private final LoginService service;
	private final boolean reopen;
	private final Control control;

	OpenWindowTask(DialogManager owner, UrlBuilder builder, LoginService service, boolean reopen, Control control) {
		this.owner = owner;
		this.builder = builder;
		this.service = service;
		this.reopen = reopen;
		this.control = control;
	}

	public void run() {
		try {
			if (App.getStore().isLoggedIn()) {
				MainFacade active = reopen ? null : owner.getMainFacade();
				if (active != null && builder == null) {
					active.activate();
				} else {
					(builder == null ? new BrowserOpener() : new BrowserOpener(builder)).open();
				}
			} else {
				LoginFacade open = reopen ? null : owner.getLogin();
				if (open != null) {
					if (builder != null) {
						open.setProfile(builder);
					}
				} else {
					LoginFacade facade = new LoginFacade(owner.appInfo, builder, service);
					facade.init();
					LoginDialog dialog = new LoginDialog(owner.findShell(control), facade);
					owner.currentWindow = dialog;
					dialog.open();
				}
			}
		} finally {
			owner.releaseLock();
		}
	}
}
