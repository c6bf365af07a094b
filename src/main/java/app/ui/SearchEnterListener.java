/*
 * Enter in the search field (default selection) starts the same delayed search as the search
 * button.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SearchEnterListener extends SelectionAdapter {

	final FindGroupsPanel panel;

	SearchEnterListener(FindGroupsPanel findGroupsPage) {
		this.panel = findGroupsPage;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
		panel.search();
	}
}
