package app.ui;

/**
 * Repaints the browser's content view when one is set.
 */
class RefreshTask5 implements Runnable {
	final MainFacade browser;

	RefreshTask5(MainFacade browser) {
		this.browser = browser;
	}

	@Override
	public void run() {
		GroupTreeView view = browser.contentFacade;
		if (view != null) view.repaintView();
	}
}
