/*
 * Keeps the page's current backup root in step with the tree selection. The root comes from the
 * selected item's BackupListItem, or is null when there is no item, and is passed to the status
 * panel and context before the status updates.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TreeSelectionHandler2 extends SelectionAdapter {
	final SyncOverviewPage owner; // $codepro.audit.disable

	TreeSelectionHandler2(SyncOverviewPage owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		handleSelection(e);
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// The selection is applied first, so the settings action, run only when present and
		// available, acts on the newly chosen root.
		handleSelection(e);
		MenuAction action = owner.statusPanel.getSettingsAction();
		if (action != null && action.isAvailable()) {
			action.execute();
		}
	}

	private void handleSelection(SelectionEvent e) {
		if (e.item != null) {
			owner.sync = ((BackupListItem) e.item.getData()).getRoot();
		} else {
			owner.sync = null;
		}
		owner.statusPanel.setFile(owner.sync);
		
		BackupOverview context = owner.getContext();
		context.setRoot(owner.sync);
		
		owner.updateStatus();
	}
}
