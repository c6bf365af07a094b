/*
 * Turns off both private and public access in the dialog settings when its widget is selected.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearSelectionListener2 extends SelectionAdapter {
    final AccessControlPanel owner;

    private final AccessControlDialogFacade settings;

    ClearSelectionListener2(AccessControlPanel owner, AccessControlDialogFacade settings) {
        super();
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        settings.setPrivateAccess(false);
        settings.setPublicAccess(false);
        // Runs after both setters, so the owner computes the enabled controls from the cleared
        // values.
        owner.updateEnableState();
    }
}
