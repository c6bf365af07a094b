/*
 * Forwards a click on the dialog's folder button to chooseFolder; default selection does nothing.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class FolderButtonListener implements SelectionListener {

    final SynchronizeFolderDialog2 dialog;

    FolderButtonListener(SynchronizeFolderDialog2 dialog) {
        this.dialog = dialog;
    }

    public void widgetSelected(SelectionEvent e) {
        dialog.chooseFolder();
    }

    public void widgetDefaultSelected(SelectionEvent e) {}
}
