/*
 * Cleanup that runs when the error report shell is disposed: it notifies the button panel, tells
 * the info object the dialog has finished, and releases the bold font.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ErrorDialogDisposeListener implements DisposeListener {
    final ErrorDialog3 dialog;
    private final ErrorDialog errorInfo;
    ErrorDialogDisposeListener(ErrorDialog3 dialog, ErrorDialog errorInfo) {
        this.dialog = dialog;
        this.errorInfo = errorInfo;
    }

    public void widgetDisposed(DisposeEvent event) {
        dialog.buttons.onDispose();
        errorInfo.finish();
        dialog.boldFont.dispose();
    }
}
