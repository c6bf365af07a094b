package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Passes selection of the attached control to the dialog's onTaskFinished handler.
 */
class RetryActionListener extends SelectionAdapter {
  final ProgressDialog2 dialog;

  RetryActionListener(ProgressDialog2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    dialog.onTaskFinished();
  }
}
