package app.ui;

/**
 * Reports whether the browser's sidebar is visible by reading its sidebarVisible field directly.
 */
class BrowserVisibility implements VisibleComponent {
	final MainFacade browser;
	BrowserVisibility(MainFacade browser) {
		this.browser = browser;
	}

	@Override
	public boolean isVisible() {
		return browser.sidebarVisible;
	}
}
