package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class HeaderDisposeListener implements DisposeListener {

    final NavigationHeader header;

    HeaderDisposeListener(NavigationHeader header) {
        this.header = header;

    }

    /**
     * Stops the quota updates and releases the five toolbar icons. Each field is nulled after
     * dispose, so a repeated call skips images already released.
     */
    public void widgetDisposed(DisposeEvent event) {
        Services2.getConfig().getAccountStats().removeQuotaListener(header);
        if (header.restoreIcon != null) {
            header.restoreIcon.dispose();
            header.restoreIcon = null;
        }

        if (header.homeIcon != null) {
            header.homeIcon.dispose();
            header.homeIcon = null;
        }

        if (header.leftIcon != null) {
            header.leftIcon.dispose();
            header.leftIcon = null;
        }

        if (header.rightIcon != null) {
            header.rightIcon.dispose();
            header.rightIcon = null;
        }

        if (header.upIcon != null) {
            header.upIcon.dispose();
            header.upIcon = null;
        }

    }
}
