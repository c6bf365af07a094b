/*
 * Switches the panel's schedule picker to the TimePeriod at the index newly selected in the
 * interval combo.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class IntervalSelectionListener extends SelectionAdapter {
  final BackupPropertiesPanel panel;

  IntervalSelectionListener(BackupPropertiesPanel panel) {
    this.panel = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    panel.schedulePicker.setMode(TimePeriod.allValues()[panel.intervalCombo.getSelectionIndex()]);
  }
}
