/*
 * Updates the tray tooltip once; it ignores what updateTooltip returns, so nothing is scheduled
 * again.
 */
package app.ui;

class SystrayRefreshRunnable implements Runnable {
    final SystrayMenu systray;

    SystrayRefreshRunnable(SystrayMenu systray) {
        this.systray = systray;
    }

    public void run() {
        systray.updateTooltip();
    }
}
