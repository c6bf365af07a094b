/*
 * First step of the delayed refresh, handed to OverdueWatcher.schedule. It posts a
 * DelayedRefreshRunnable to the panel's display unless the panel is disposed.
 */
package app.ui;

class DelayedRefreshTrigger implements Runnable {
    final CloudRestorePanel panel;

    DelayedRefreshTrigger(CloudRestorePanel panel) {
        this.panel = panel;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!this.panel.isDisposed()) {
            this.panel.getDisplay().asyncExec(new DelayedRefreshRunnable(this));
        }
    }
}
