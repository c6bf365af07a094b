/*
 * Selects an item in the browser's content view and lets the time machine filter update from it.
 * The view is refreshed only when that update switched the filter from inactive to active.
 */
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
		boolean active = browser.contentFacade.getTimeMachineFilter().isActive();
		browser.contentFacade.getTimeMachineFilter().refreshFrom(item);
		if (!active && browser.contentFacade.getTimeMachineFilter().isActive()) {
			browser.contentFacade.refresh();
		}
	}
}
