/*
 * Delayed search job that skips empty or placeholder queries. Otherwise it asks the group
 * controller to search, and it reports any ErrorEvent through the UI service.
 */
package app.ui;

class SearchTask2 implements Runnable {

	final FindGroupsPanel panel;
	private final String searchString;

	SearchTask2(FindGroupsPanel findGroupsPage, String searchText) {
		this.panel = findGroupsPage;
		this.searchString = searchText;
	}

	public void run() {
		try {
			if (searchString.length() == 0 || searchString.equals(Messages2.getString("FindGroups.DefaultSearchText"))) {
				return;
			}
			panel.controller.search(searchString);
		} catch (ErrorEvent e) {
			ServiceLocator.getUi().showError(e);
		}
	}
}
