package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A new selection in the web table enables or disables the link buttons; a double click on the folder's own link replaces it like the edit button.
 */
class EditSelectionListener extends SelectionAdapter {
    final AccessControlPanel owner;

    private final AccessControlDialogFacade settings;

    EditSelectionListener(AccessControlPanel owner, AccessControlDialogFacade settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.updateWebButtons();
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent event) {
        if (owner.editWebItem.isEnabled()) {
            Password link = new Password();
            settings.setFolderLink(link);
            owner.refreshWeb();
            owner.selectItem(link);
        }
    }
}
