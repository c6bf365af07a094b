/*
 * Runs on the UI thread after a successful save: closes the progress shell, re-enables OK and
 * closes the dialog, unless its shell is already disposed.
 */
package app.ui;

class CloseDialogRunnable implements Runnable {

  final SaveGroupTask owner;
  private final ProgressShell dialog;

  CloseDialogRunnable(SaveGroupTask owner, ProgressShell dialog) throws TextMessage {
    this.owner = owner;
    this.dialog = dialog;
  }

  public void run() {
    if (!owner.panel.getShell().isDisposed()) {
      dialog.close();

      owner.panel.getButtonPanel().getOkButton().setEnabled(true);
      owner.panel.getShell().close();
    }
  }
}
