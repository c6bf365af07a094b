/*
 * After each key release, enables the search button only when the field has text. An empty field
 * disables the button and sets doit false on the event.
 */
package app.ui;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class SearchKeyListener extends KeyAdapter {
	final FindFriendsPage owner;

	SearchKeyListener(FindFriendsPage owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		if (owner.searchField.getText().length() > 0) {
			owner.searchButton.setEnabled(true);
		} else {
			owner.searchButton.setEnabled(false);
			event.doit = false;
		}
	}
}
