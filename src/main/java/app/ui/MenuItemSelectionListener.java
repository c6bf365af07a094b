/*
 * Runs an action when its menu item is selected, passing the event's modifier-key mask.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class MenuItemSelectionListener implements Listener {
	final ActionMenuItem menuItemHolder;

	private final int style;

	private final Action2 action;

	MenuItemSelectionListener(final ActionMenuItem menuItemHolder, final int style, final Action2 action) {
		this.menuItemHolder = menuItemHolder;
		this.style = style;
		this.action = action;
	}

	public void handleEvent(final Event event) {
		// SWT sends Selection to both the radio item being deselected and the one being selected,
		// so only the now-selected item runs its action.
		if (this.style == SWT.RADIO) {
			if (this.menuItemHolder.getMenuItem().getSelection()) {
				this.action.performAction(event.stateMask);
			}
		}
		else {
			this.action.performAction(event.stateMask);
		}
	}
}
