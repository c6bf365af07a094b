/*
 * Gets the AboutDialog2 update status and posts a SetTextRunnable carrying it to versionLink
 * through runAsyncIfAlive.
 */
package app.ui;

class VersionCheckTask implements Runnable {

    final AboutDialog2 aboutDialog;

    VersionCheckTask(AboutDialog2 outer) {
        this.aboutDialog = outer;
    }

    public void run() {
        String message = aboutDialog.getUpdateStatus();
        ServiceLocator.runAsyncIfAlive(aboutDialog.versionLink, new SetTextRunnable(this, message));
    }

}
