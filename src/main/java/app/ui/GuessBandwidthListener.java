/*
 * Handles a click on the guess-bandwidth button: it disables the button, opens a progress dialog
 * that is given the button, and schedules repeated progress updates for the measurement through
 * OverdueWatcher.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class GuessBandwidthListener extends SelectionAdapter {

	final BandwidthPropertiesPage owner;
	private final Button button;
	private final BandwidthPropertiesBody config;

	GuessBandwidthListener(BandwidthPropertiesPage outer, Button button, BandwidthPropertiesBody config) {
		this.owner = outer;
		this.button = button;
		this.config = config;
	}

	public void widgetSelected(SelectionEvent e) {
		// Disabled first so the button cannot start a second measurement while this one is in
		// progress.
		button.setEnabled(false);
		ProgressTask task = new ProgressTask(Messages2.getString("BandwidthPropertiesFacade.GuessBandwidth.Title"), //$NON-NLS-1$
				Messages2.getString("BandwidthPropertiesFacade.GuessBandwidth.Measuring")); //$NON-NLS-1$
		new ButtonReenablingDialog(this, owner.getShell(), task, this.button).open();
		// The same ProgressTask instance goes to the dialog and to ProgressUpdateTask, so both
		// work on one shared progress object.
		OverdueWatcher.INSTANCE.schedule(500L, 100, new ProgressUpdateTask(this, task, this.config));
	}
}
