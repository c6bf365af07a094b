package app.ui;

/**
 * Displays an error in the UI.
 */
class ErrorReportTask implements Runnable {
    final SyncShareTask owner;
    private final ProgressShell task;
    private final ErrorEvent error;

    /**
* Constructor.
* 
* @param task progress shell of the task that failed
* @param exception error to show
*/
    ErrorReportTask(SyncShareTask onCommunicatedTask, ProgressShell task, ErrorEvent exception) {
        owner = onCommunicatedTask;
        this.task = task;
        error = exception;
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    public void run() {
        // The dialog stays open. OK is re-enabled so the user can retry.
        if (!owner.dialog.getShell().isDisposed()) {
            owner.dialog.getButtonPanel().getOkButton().setEnabled(true);
            task.close();
            // The error is wrapped in a new ErrorEvent before it is shown.
            owner.dialog.showError(new ErrorEvent(error));
        }

    }
}
