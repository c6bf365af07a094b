/*
 * Posted by onCleanupCheckFinished. It reruns updateStatus on the UI thread unless the panel has
 * been disposed by then.
 */
package app.ui;

class StatusUpdateRunnable implements Runnable {
    final CloudRestorePanel panel;

    StatusUpdateRunnable(CloudRestorePanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        if (!this.panel.isDisposed()) {
            this.panel.updateStatus();
        }
    }
}
