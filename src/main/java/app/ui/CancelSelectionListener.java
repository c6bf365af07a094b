package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Cancel button listener on the cleanup page. While a cleanup is in progress it
 * stops the running {@link ProgressTask}; otherwise it navigates back to
 * DECIDE.
 */
class CancelSelectionListener extends SelectionAdapter {
    private final MainFacade facade;
    final CleanupPage page;

    CancelSelectionListener(CleanupPage page, MainFacade facade) {
        this.page = page;
        this.facade = facade;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // Cancels only a task that exists and is not finished. Otherwise Cancel leaves the page
        // for DECIDE.
        if (page.progressDialog != null && !page.progressDialog.isFinished()) {
            page.cancel.setEnabled(false);
            // Cleared again by CursorResetRunnable when CleanupTask ends.
            page.getShell().setCursor(page.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
            try {
                page.progressDialog.debug(Messages2.getString("CloudBox.Cleanup.Cancelling"));
                page.progressDialog.warn("");
            } catch (TaskAbortException ignored) {
            }
            // Reached even when the messages throw TaskAbortException, so the task is always marked
            // done.
            page.progressDialog.done();
        } else {
            facade.removeItem(NavigationTarget.DECIDE);
        }
    }
}
