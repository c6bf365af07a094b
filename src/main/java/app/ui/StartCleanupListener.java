package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Cleanup button listener on the cleanup page. Starts the cleanup run.
 */
class StartCleanupListener extends SelectionAdapter {

    final CleanupPage page;

    StartCleanupListener(CleanupPage page) {
        this.page = page;

    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // All checks and state changes live in CleanupPage.startCleanup.
        page.startCleanup();
    }
}
