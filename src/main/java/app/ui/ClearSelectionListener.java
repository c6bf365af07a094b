package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Removes the folder's own web link (the remove button is enabled only when that link is selected).
 */
class ClearSelectionListener extends SelectionAdapter {
    final AccessControlPanel owner;

    private final AccessControlDialogFacade settings;

    ClearSelectionListener(AccessControlPanel owner, AccessControlDialogFacade settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        settings.setFolderLink(null);
        owner.refreshWeb();
        owner.updateWebButtons();
    }
}
