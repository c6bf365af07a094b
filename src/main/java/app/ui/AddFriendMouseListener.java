/*
 * Opens a browser view of the friend when the user presses on the info icon cell, column 5 of the
 * single row in the add-friend table.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class AddFriendMouseListener extends MouseAdapter {

	final AddFriendDialog owner;

	AddFriendMouseListener(final AddFriendDialog enclosing) {
		this.owner = enclosing;
	}

	@Override
	public void mouseDown(MouseEvent mousedownevent) {
		// Event coordinates and getBounds are both relative to the table, so only presses inside
		// that one cell count.
		if (owner.friendTable.getItems()[0].getBounds(5).contains(mousedownevent.x, mousedownevent.y)) {
			try {
				BrowserOpener browserOpener = new BrowserOpener(((AddFriendDialogFacade) owner.getContext()).getFriend());
				browserOpener.show(true);

			} catch (InterruptedException e) {
				//ignore
			}
		}
	}
}
