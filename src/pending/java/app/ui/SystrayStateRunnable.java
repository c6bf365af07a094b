package app.ui;

class SystrayStateRunnable implements Runnable {
    final SystrayMenu systray;

    SystrayStateRunnable(SystrayMenu systray) {
        this.systray = systray;
    }

    public void run() {
        // The tray is created lazily. If it is still null or disposed afterwards, nothing is
        // shown.
        if (systray.tray == null) {
            systray.createTray(systray.display);
        }
        if (systray.tray != null && !systray.tray.isDisposed()) {
            // Busy states leave the animation running. Every other listed state stops it before
            // setting a static icon, and unlisted states change nothing.
            switch (systray.syncState) {
            case NORMAL:
            case NOTIFICATIONS:
                systray.stopBusyAnimation();
                systray.showIdleIcon();
                return;
            case SYNC_IN_PROGRESS:
            case BACKUP_IN_PROGRESS:
            case UPLOAD_IN_PROGRESS:
                systray.showBusyAnimation();
                return;
            case WARNING:
                systray.stopBusyAnimation();
                systray.showWarningIcon();
                return;
            case PAUSED:
                systray.stopBusyAnimation();
                systray.showPausedIcon();
                return;
            default:
                return;
            }
        }
    }
}
