package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Replaces the folder's own web link with a new one, so the old link stops working, and selects it.
 */
class EditItemListener extends SelectionAdapter {
    final AccessControlPanel owner;

    private final AccessControlDialogFacade settings;

    EditItemListener(AccessControlPanel owner, AccessControlDialogFacade settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        Password link = new Password();
        settings.setFolderLink(link);
        owner.refreshWeb();
        owner.selectItem(link);
    }
}
