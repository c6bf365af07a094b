package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies the public button state into the settings, then lets the panel recompute which controls are enabled.
 */
class ToggleSelectionListener extends SelectionAdapter {
    final AccessControlPanel owner;

    private final AccessControlDialogFacade settings;

    ToggleSelectionListener(AccessControlPanel owner, AccessControlDialogFacade settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        settings.setPublicAccess(owner.publicButton.getSelection());
        owner.updateEnableState();
    }
}
