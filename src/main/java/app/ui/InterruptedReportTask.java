package app.ui;

/**
 * Displays an error in the UI.
 */
class InterruptedReportTask implements Runnable {
    final SyncShareTask owner;
    private final ProgressShell task;
    private final InterruptedException interruption;

    /**
* Constructor.
* 
* @param task progress shell of the task that failed
* @param interruption error to show
*/
    InterruptedReportTask(SyncShareTask onCommunicatedTask, ProgressShell task, InterruptedException interruption) {
        owner = onCommunicatedTask;
        this.task = task;
        this.interruption = interruption;
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    public void run() {
        // Same handling as a failure: the dialog stays open and OK is re-enabled for a retry.
        if (!owner.dialog.getShell().isDisposed()) {
            owner.dialog.getButtonPanel().getOkButton().setEnabled(true);
            task.close();
            // The interruption is shown wrapped in a ErrorEvent.
            owner.dialog.showError(new ErrorEvent(interruption));
        }

    }
}
