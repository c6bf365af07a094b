/*
 * Search button handler: each click calls FindGroupsPanel.search, which schedules the delayed
 * search task.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SearchClickListener extends SelectionAdapter {

	final FindGroupsPanel panel;

	SearchClickListener(FindGroupsPanel findGroupsPage) {
		this.panel = findGroupsPage;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		panel.search();
	}
}
