/*
 * Copies the private button's checked state into the settings' private access flag, then has the
 * owner update which controls are enabled; public access is left untouched.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleSelectionListener2 extends SelectionAdapter {
    final AccessControlPanel owner;

    private final AccessControlDialogFacade settings;

    ToggleSelectionListener2(AccessControlPanel owner, AccessControlDialogFacade settings) {
        super();
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        boolean granted = owner.privateButton.getSelection();
        settings.setPrivateAccess(granted);
        owner.updateEnableState();
    }
}
