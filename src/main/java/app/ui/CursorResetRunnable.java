/*
 * Clears the shell cursor, undoing the wait cursor set on Cancel.
 */
package app.ui;

class CursorResetRunnable implements Runnable {
    final CleanupTask task;

    CursorResetRunnable(CleanupTask task) {
        this.task = task;
    }

    public void run() {
        task.page.getShell().setCursor(null);
    }
}
