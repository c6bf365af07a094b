package app.ui;

/**
 * Closes the dialog on success of the background task.
 */
class SuccessCloseTask implements Runnable {
    final SyncShareTask owner;
    private final ProgressShell task;

    /**
* Constructor.
* 
* @param task progress shell to close upon success
*/
    SuccessCloseTask(SyncShareTask onCommunicatedTask, ProgressShell task) {
        owner = onCommunicatedTask;
        this.task = task;
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    public void run() {
        // Rechecked because the shell may be disposed between posting and running. OK is
        // re-enabled before the dialog closes.
        if (!owner.dialog.getShell().isDisposed()) {
            task.close();
            owner.dialog.getButtonPanel().getOkButton().setEnabled(true);
            owner.dialog.getShell().close();
        }

    }
}
