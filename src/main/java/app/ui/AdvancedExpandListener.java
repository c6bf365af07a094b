/*
 * Reacts to resize events of the advanced section; the first time the section is found expanded,
 * it recenters the dialog, sets the interval picker to minute mode and then unregisters itself.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class AdvancedExpandListener implements Listener {

	final CreateSynchronizationPage dialog;
	private final ExpandableSection2 section;

	AdvancedExpandListener(CreateSynchronizationPage dialog, ExpandableSection2 section) {
		this.dialog = dialog;
		this.section = section;
	}

	public void handleEvent(Event event) {
		if (section.getExpanded()) {
			WidgetFactory.centerShell(dialog.getShell());
			// Removing itself here means later expand or collapse resizes leave the window
			// position and picker mode alone.
			section.removeListener(SWT.Resize, this);
			dialog.intervalPicker.setMode(TimePeriod.MINUTE);
		}
	}
}
