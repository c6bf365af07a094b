package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * When the watched widget is disposed, hands the dialog and its shell to
 * ServiceLocator.runAsyncIfAlive.
 */
class WindowDisposeListener implements DisposeListener {
  final ProgressDialog2 dialog;

  WindowDisposeListener(ProgressDialog2 dialog) {
    this.dialog = dialog;
  }

  public void widgetDisposed(DisposeEvent event) {
    ServiceLocator.runAsyncIfAlive(dialog.shell, dialog);
  }
}
