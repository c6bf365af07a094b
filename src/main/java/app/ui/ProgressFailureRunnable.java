package app.ui;

class ProgressFailureRunnable implements Runnable {
    final ProcessTask owner;

    private final ProgressShell progressDialog;

    private final InterruptedException interruption;

    ProgressFailureRunnable(ProcessTask owner, ProgressShell progressDialog, InterruptedException interruption) {
        super();
        this.owner = owner;
        this.progressDialog = progressDialog;
        this.interruption = interruption;
    }

    /**
     * Closes the progress shell, enables OK again and reports the interruption wrapped in a
     * ErrorEvent.
     */
    public void run() {
        progressDialog.close();
        owner.panel.getButtonPanel().getOkButton().setEnabled(true);
        owner.panel.showError(new ErrorEvent(interruption));
    }
}
