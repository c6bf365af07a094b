/*
 * Makes a selection on the watched widget ask the profile picture page to refresh its picture.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TradeSelectionAction extends SelectionAdapter {

	final ProfilePreferencesPage outer;
	private final ProfilePicturePage action;

	TradeSelectionAction(ProfilePreferencesPage outer, ProfilePicturePage action) {
		this.outer = outer;
		this.action = action;
	}

	public void widgetSelected(SelectionEvent e) {
		action.refreshPicture();
	}
}
