/*
 * Keeps the table's tooltip and cursor in step with the cell under the pointer in the add-friend
 * dialog's single row. The picture, country and gender cells show their column tooltip, and the
 * name and date cells clear it. The info cell shows a hand cursor and a "show info" hint.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Rectangle;

class AddFriendMouseMoveListener implements MouseMoveListener {

	final AddFriendDialog owner;

	AddFriendMouseMoveListener(final AddFriendDialog enclosing) {
		this.owner = enclosing;
	}

	public void mouseMove(MouseEvent mousemoveevent) {

		if (owner.friendTable.getItems()[0].getBounds(0).contains(mousemoveevent.x, mousemoveevent.y)) {
			owner.friendTable.setToolTipText((Messages2.getString("AddFriendDialog.UserIcon")));
		}
		// Empty text clears the tooltip over the name and date cells.
		if (owner.friendTable.getItems()[0].getBounds(1).contains(mousemoveevent.x, mousemoveevent.y)) {
			owner.friendTable.setToolTipText("");
		}
		if (owner.friendTable.getItems()[0].getBounds(2).contains(mousemoveevent.x, mousemoveevent.y)) {
			owner.friendTable.setToolTipText("");
		}
		if (owner.friendTable.getItems()[0].getBounds(3).contains(mousemoveevent.x, mousemoveevent.y)) {
			owner.friendTable.setToolTipText(Messages2.getString("AddFriendDialog.Country"));
		}
		if (owner.friendTable.getItems()[0].getBounds(4).contains(mousemoveevent.x, mousemoveevent.y)) {
			owner.friendTable.setToolTipText(Messages2.getString("AddFriendDialog.Gender"));
		}

		// hand cursor over the user info column
		final Rectangle friendInfoBounds = owner.friendTable.getItems()[0].getBounds(5);
		final Cursor cursor = owner.friendTable.getDisplay().getSystemCursor(SWT.CURSOR_HAND);
		// This check runs after the others, so its tooltip wins over the info cell.
		if (friendInfoBounds.contains(mousemoveevent.x, mousemoveevent.y)) {
			owner.friendTable.setCursor(cursor);
			owner.friendTable.setToolTipText(Messages2.getString("AddFriendDialog.ShowInfo"));
		} else {
			// Setting null restores the default cursor. Off every cell, the tooltip keeps the last
			// value set.
			owner.friendTable.setCursor(null);
		}
	}
}
