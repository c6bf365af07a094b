/*
 * On the UI thread after a successful cleanup, shows an information box with the completion title
 * and message, then returns to the DECIDE page. Nothing happens if the page was disposed before
 * this ran.
 */
package app.ui;

import org.eclipse.swt.SWT;

class CleanupDoneRunnable implements Runnable {
    final CleanupTask task;

    CleanupDoneRunnable(CleanupTask task) throws TaskAbortException, CacheException {
        this.task = task;
    }

    public void run() {
        if (!task.page.isDisposed()) {
            MessageBoxWrapper messageBox = new MessageBoxWrapper(task.page.getShell(), SWT.ICON_INFORMATION | SWT.OK);
            messageBox.setText(Messages2.getString("CloudBox.Cleanup.Completed"));
            messageBox.setMessage(Messages2.getString("CloudBox.Cleanup.Completed.Message"));
            messageBox.open();
            task.page.mainFacade.removeItem(NavigationTarget.DECIDE);
        }
    }
}
