package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The copy entry of the web table's context menu: copies the selected links to the clipboard.
 */
class ForwardSelectionListener2 extends SelectionAdapter {
    final AccessControlPanel owner;

    ForwardSelectionListener2(AccessControlPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.copySelectedLinks();
    }
}
