/*
 * On focus, clears the search field if it still shows the default prompt text. It then selects all
 * so typing replaces any earlier query.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class SearchFocusListener2 extends FocusAdapter {
	final FindFriendsPage owner;

	SearchFocusListener2(FindFriendsPage owner) {
		this.owner = owner;
	}

	@Override
	public void focusGained(FocusEvent e) {
		if (owner.searchField.getText().equals(Messages2.getString("FindFriends.DefaultSearchText"))) //$NON-NLS-1$
			owner.searchField.setText(""); //$NON-NLS-1$
		// Runs in both cases, selecting either the kept query or nothing.
		owner.searchField.selectAll();
	}
}
