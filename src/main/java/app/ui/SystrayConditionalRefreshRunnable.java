package app.ui;

/**
 * Sets the tray tooltip anew and, while the tray item lives, runs again in 10 seconds. The menu
 * needs no refresh here: showContextMenu builds it afresh each time it is opened.
 */
class SystrayConditionalRefreshRunnable implements Runnable {
    final SystrayMenu systray;

    SystrayConditionalRefreshRunnable(SystrayMenu systray) {
        this.systray = systray;
    }

    public void run() {
        if (systray.updateTooltip()) {
            systray.scheduleTimer();
        }
    }
}
