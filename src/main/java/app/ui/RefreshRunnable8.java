/*
 * Runnable wrapper that calls refresh() on the share dialog it was built with, so a dialog refresh
 * can be passed wherever a Runnable is expected.
 */
package app.ui;

/**
 * Refreshes the entire dialog.
 */
class RefreshRunnable8 implements Runnable {
    final ShareOnWebDialog dialog;

    /**
* Constructor.
*/
    RefreshRunnable8(ShareOnWebDialog shareDialog) {
        dialog = shareDialog;
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    public void run() {
        dialog.refresh();
    }
}
