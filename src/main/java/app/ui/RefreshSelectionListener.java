package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies the links of the selected web table rows to the clipboard.
 */
class RefreshSelectionListener extends SelectionAdapter {
    final AccessControlPanel owner;

    RefreshSelectionListener(AccessControlPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.copySelectedLinks();
    }
}
