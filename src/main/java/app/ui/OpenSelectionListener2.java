package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A new selection in the friends table enables or disables the friend buttons.
 */
class OpenSelectionListener2 extends SelectionAdapter {
    final AccessControlPanel owner;

    OpenSelectionListener2(AccessControlPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.updateFriendButtons();
    }
}
