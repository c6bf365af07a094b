/*
 * Background runnable that accepts the share link with the dialog's current key and posts the
 * outcome to the UI thread. Success queues SuccessCloseTask, an ErrorEvent queues ErrorReportTask,
 * and an interruption queues InterruptedReportTask. Nothing is posted once the dialog shell is
 * disposed.
 */
package app.ui;

/**
 * Background task that shares with the entered key.
 */
class SyncShareTask implements Runnable {
    final ShareOnWebDialog dialog;
    private final ProgressShell task;

    /**
* Constructor.
* 
* @param task progress shell to report back to via the UI thread
*/
    SyncShareTask(ShareOnWebDialog shareDialog, ProgressShell task) {
        dialog = shareDialog;
        this.task = task;
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    public void run() {
        try {
            dialog.getContext().getShare().acceptLink(dialog.shareKey);
            if (!dialog.getShell().isDisposed()) {
                dialog.getDisplay().asyncExec(new SuccessCloseTask(this, task));
            }
        } catch (ErrorEvent e) {
            if (!dialog.getShell().isDisposed()) {
                dialog.getDisplay().asyncExec(new ErrorReportTask(this, task, e));
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored before the report is queued.
            Thread.currentThread().interrupt();
            if (!dialog.getShell().isDisposed()) {
                dialog.getDisplay().asyncExec(new InterruptedReportTask(this, task, e));
            }
        }

    }
}
