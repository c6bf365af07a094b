/*
 * Second step of the delayed refresh: on the UI thread, reruns updateStatus unless the panel has
 * been disposed.
 */
package app.ui;

class DelayedRefreshRunnable implements Runnable {
    final DelayedRefreshTrigger task;

    DelayedRefreshRunnable(DelayedRefreshTrigger task) {
        this.task = task;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!this.task.panel.isDisposed()) {
            this.task.panel.updateStatus();
        }
    }
}
