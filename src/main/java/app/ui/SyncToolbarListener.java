/*
 * Disables the sync toolbar button before running the sync action, so further clicks are ignored
 * until setFile or updateButtons re-enables it.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SyncToolbarListener extends SelectionAdapter {
    final FileToolbar owner;

    SyncToolbarListener(FileToolbar owner) {
        this.owner = owner;
    }

    public void widgetSelected(@SuppressWarnings("unused") SelectionEvent e) {
        owner.syncItem.setEnabled(false);
        owner.syncAction.execute();
    }
}
