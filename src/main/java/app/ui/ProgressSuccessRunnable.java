/*
 * Closes the progress shell, re-enables the OK button of the owner's panel, then passes the
 * ErrorEvent given at construction to the panel's showError.
 */
package app.ui;

class ProgressSuccessRunnable implements Runnable {
    final ProcessTask owner;

    private final ProgressShell progressDialog;

    private final ErrorEvent error;

    ProgressSuccessRunnable(ProcessTask owner, ProgressShell progressDialog, ErrorEvent error) {
        super();
        this.owner = owner;
        this.progressDialog = progressDialog;
        this.error = error;
    }

    public void run() {
        progressDialog.close();
        owner.panel.getButtonPanel().getOkButton().setEnabled(true);
        owner.panel.showError(error);
    }
}
