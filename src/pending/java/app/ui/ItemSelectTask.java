package app.ui;

class ItemSelectTask implements Runnable {
	final MainFacade browser;
	private final AbstractItemNode item;

	ItemSelectTask(MainFacade browser, AbstractItemNode item) {
		this.browser = browser;
		this.item = item;
	}

	public void run() {
		browser.contentFacade.selectByItem(item, true);
		// The state is captured before adding, so the refresh runs only when this item switches
		// visibility from inactive to active.
		boolean active = browser.contentFacade.getVisibility().isActive();
		browser.contentFacade.getVisibility().addItem(item);
		if (!active && browser.contentFacade.getVisibility().isActive()) {
			browser.contentFacade.refresh();
		}
	}
}
