package app.ui;

/**
 * Rebuilds the menu only when refreshState reports a change.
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
