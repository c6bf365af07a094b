/*
 * Refreshes the storage usage bar on each event it receives, but only while the bar is visible.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class VisibilityListener implements Listener {
final StorageUsageBar owner;

	VisibilityListener(StorageUsageBar owner) {
		this.owner = owner;
	}

	public void handleEvent(Event event) {
		if (owner.isVisible()) {
			owner.refresh();
		}
	}
}
