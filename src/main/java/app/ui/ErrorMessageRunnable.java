/*
 * Shows the cleanup error box, with the event's localized message on a new line after the generic
 * text, then returns to DECIDE. This is skipped if the page was disposed before the runnable ran
 * on the UI thread.
 */
package app.ui;

import org.eclipse.swt.SWT;

class ErrorMessageRunnable implements Runnable {
    final CleanupPage page;
    private final ErrorEvent error;

    ErrorMessageRunnable(CleanupPage page, ErrorEvent error) {
        this.page = page;
        this.error = error;
    }

    public void run() {
        if (!page.isDisposed()) {
            MessageBoxWrapper messageBox = new MessageBoxWrapper(page.getShell(), SWT.ICON_ERROR | SWT.OK);
            messageBox.setText(Messages2.getString("CloudBox.Cleanup.Error.Title"));
            messageBox.setMessage(Messages2.getString("CloudBox.Cleanup.Error.Message")
                    + "\n" + error.getLocalizedMessage());
            messageBox.open();
            page.mainFacade.removeItem(NavigationTarget.DECIDE);
        }
    }
}
