/*
 * Scheduled task that calls the handler's onInstallComplete, which starts the manager again.
 */
package app.ui;

class InstallRetryTask implements Runnable {
    final InstallHandler owner;

    InstallRetryTask(InstallHandler handler) {
        owner = handler;
    }

    public void run() {
        owner.onInstallComplete();
    }
}
