/*
 * When the restore dialog's shell is disposed, calls finish on the dialog's export panel if one
 * has been set.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DialogDisposer implements DisposeListener {
    final RestoreDialog dialog;

    DialogDisposer(RestoreDialog restoreDialog) {
        this.dialog = restoreDialog;
    }

    public void widgetDisposed(DisposeEvent disposeEvent) {
        if (this.dialog.restorePanel != null) {
            this.dialog.restorePanel.finish();
        }
    }
}
