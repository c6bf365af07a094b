/*
 * Opens the dialog's task when the attached control is selected; the listener keeps no state of
 * its own.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SyncActionListener extends SelectionAdapter {
  final ProgressDialog2 dialog;

  SyncActionListener(ProgressDialog2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    dialog.task.open();
  }
}
