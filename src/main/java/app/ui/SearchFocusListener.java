/*
 * On focus, clears the search field if it still shows the placeholder text. It then selects all,
 * so typing replaces any earlier query.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class SearchFocusListener extends FocusAdapter {

	final FindGroupsPanel panel;

	SearchFocusListener(FindGroupsPanel findGroupsPage) {
		this.panel = findGroupsPage;
	}

	@Override
	public void focusGained(FocusEvent event) {
		if (panel.searchField.getText().equals(Messages2.getString("FindGroups.DefaultSearchText"))) {
			panel.searchField.setText("");
		}
		panel.searchField.selectAll();
	}
}
