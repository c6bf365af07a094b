/*
 * Navigates back to DECIDE on the UI thread after an aborted cleanup, unless the page is gone.
 */
package app.ui;

class ReturnToDecideRunnable implements Runnable {
    final CleanupTask task;

    ReturnToDecideRunnable(CleanupTask task) {
        this.task = task;
    }

    public void run() {
        if (!task.page.isDisposed()) {
            task.page.mainFacade.removeItem(NavigationTarget.DECIDE);
        }
    }
}
