/*
 * Runs the page's onSearch when the search button is selected, including through Enter, because it
 * is the shell's default button.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SearchButtonListener extends SelectionAdapter {
	final FindFriendsPage owner;

	SearchButtonListener(FindFriendsPage owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.onSearch();
	}
}
