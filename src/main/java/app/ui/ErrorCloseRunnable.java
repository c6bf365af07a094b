/*
 * Runs on the UI thread after a failed save: closes the progress shell, re-enables OK so it can be
 * pressed again, and shows the error.
 */
package app.ui;

class ErrorCloseRunnable implements Runnable {
  final SaveGroupTask owner;
  private final ProgressShell dialog;
  private final ErrorEvent error;

  ErrorCloseRunnable(SaveGroupTask owner, ProgressShell dialog, ErrorEvent feedback) {
    super();
    this.owner = owner;
    this.dialog = dialog;
    this.error = feedback;
  }

  public void run() {
    dialog.close();
    owner.panel.getButtonPanel().getOkButton().setEnabled(true);
    owner.panel.showError(error);
  }
}
