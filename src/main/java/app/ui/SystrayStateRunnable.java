/*
 * Brings the tray in line with its current sync state: it creates the tray on first use, then
 * chooses the tooltip or icon update for that state.
 */
package app.ui;

class SystrayStateRunnable implements Runnable {
    final SystrayMenu systray;

    SystrayStateRunnable(SystrayMenu systray) {
        this.systray = systray;
    }

    public void run() {
        // Creates the tray from its display; if init leaves tray null, the runnable does nothing
        // more.
        if (systray.tray == null) {
            systray.init(systray.display);
        }
        if (systray.tray != null && !systray.tray.isDisposed()) {
            switch (systray.syncState) {
            case NORMAL:
            case NOTIFICATIONS:
                // The idle and notification states stop the update thread before the tooltip is
                // rebuilt.
                systray.stopUpdateThread();
                systray.initTooltipAsync();
                return;
            case SYNC_IN_PROGRESS:
            case BACKUP_IN_PROGRESS:
            case UPLOAD_IN_PROGRESS:
                // The busy states only change the icon and leave the update thread running.
                systray.updateIcon();
                return;
            case WARNING:
                systray.stopUpdateThread();
                systray.refreshTooltipAsync();
                return;
            case PAUSED:
                systray.stopUpdateThread();
                systray.refreshStateAsync();
                return;
            default:
                return;
            }
        }
    }
}
