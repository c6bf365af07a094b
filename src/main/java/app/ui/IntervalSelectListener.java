/*
 * Keeps the next-date picker's mode matching the interval combo by taking the TimePeriod constant
 * whose enum position equals the combo's selected position.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Interval combo selection.
 */
class IntervalSelectListener extends SelectionAdapter {

	final CreateSynchronizationPage dialog;

	IntervalSelectListener(CreateSynchronizationPage dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.intervalPicker.setMode(TimePeriod.values()[dialog.intervalCombo.getSelectionIndex()]);
	}
}
