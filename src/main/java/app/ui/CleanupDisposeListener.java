package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Releases the banner image and marks any running progress task as done when the
 * page is disposed.
 */
class CleanupDisposeListener implements DisposeListener {
    final CleanupPage page;

    CleanupDisposeListener(CleanupPage page) {
        this.page = page;
    }

    @Override
    public void widgetDisposed(DisposeEvent event) {
        if (page.banner != null) {
            page.banner.dispose();
            // Cleared so a repeated dispose call does not release the image twice.
            page.banner = null;
        }
        if (page.progressDialog != null) {
            page.progressDialog.done();
        }
    }
}
