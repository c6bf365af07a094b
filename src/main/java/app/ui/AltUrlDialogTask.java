/*
 * Shows a message dialog titled with the current session's name, whose body combines the given
 * detail text with the session context's URL.
 */
package app.ui;

class AltUrlDialogTask implements Runnable {
	final MainFacade browser;
	private final BrowserWindow control;
	private final String detail;

	AltUrlDialogTask(MainFacade browser, BrowserWindow control, String detail) {
		this.browser = browser;
		this.control = control;
		this.detail = detail;
	}

	@Override
	public void run() {
		// get original name
		String name = browser.getSessionFacade().getName();

		String url;
		// If the context URL can't be read, the session name is used in its place so the message
		// can still be shown.
		try {
			url = browser.getSessionFacade().getContext().getUrl();
		} catch (ItemException e) {
			url = name;
		}

		// When no control is given, a null parent is passed to showMessage.
		ServiceLocator.getUi().showMessage(control == null ? null : control.getControl(),
		                                   Messages2.getString("AltUrl.title", name), 
		                                   Messages2.getString("AltUrl.msg", detail, url));
	}
}
