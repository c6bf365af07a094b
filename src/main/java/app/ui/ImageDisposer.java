/*
 * When the panel is disposed, disposes each of the five image handles its constructor loaded and
 * clears the matching field.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ImageDisposer implements DisposeListener {
    final CloudRestorePanel panel;

    ImageDisposer(CloudRestorePanel panel) {
        this.panel = panel;
    }
    @Override
    public void widgetDisposed(DisposeEvent disposeEvent) {
        // Each field is nulled right after dispose, so a repeated dispose event skips handles that
        // were already released.
        if (panel.errorIcon != null) {
            panel.errorIcon.dispose();
            panel.errorIcon = null;
        }
        if (panel.warningIcon != null) {
            panel.warningIcon.dispose();
            panel.warningIcon = null;
        }
        if (panel.bannerImage != null) {
            panel.bannerImage.dispose();
            panel.bannerImage = null;
        }
        if (panel.restoreLargeImage != null) {
            panel.restoreLargeImage.dispose();
            panel.restoreLargeImage = null;
        }
        if (panel.restoreAllImage != null) {
            panel.restoreAllImage.dispose();
            panel.restoreAllImage = null;
        }
    }
}
