/*
 * Forwards a default selection on the backup overview table, such as a double-click, to the
 * section's file toolbar; plain selections do nothing.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BackupSectionSelectionAdapter extends SelectionAdapter {
	final BackupSection section;

	BackupSectionSelectionAdapter(BackupSection section) {
		this.section = section;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
		section.browser.runOptions();
	}
}
