/*
 * Forwards a toolbar selection to the overview page's status panel by calling runOptions; nothing
 * from the event itself is used.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarClickHandler extends SelectionAdapter {
final SyncOverviewPage owner;

	ToolbarClickHandler(SyncOverviewPage owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.statusPanel.runOptions();
	}
}
