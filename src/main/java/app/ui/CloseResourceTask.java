/*
 * Wraps a ProgressShell in a Runnable so that its close can be queued and run later.
 */
package app.ui;

class CloseResourceTask implements Runnable {
    final ProcessRunner owner;
    private final ProgressShell resource;

    CloseResourceTask(ProcessRunner runner, ProgressShell shell) {
        this.owner = runner;
        this.resource = shell;
    }

    public void run() {
        this.resource.close();
    }
}
