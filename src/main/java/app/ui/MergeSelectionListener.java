package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Activates or removes the web link of the folder */
class MergeSelectionListener extends SelectionAdapter {
    final AccessControlPanel owner;

    private final AccessControlDialogFacade settings;

    MergeSelectionListener(AccessControlPanel owner, AccessControlDialogFacade settings) {
        super();
        this.owner = owner;
        this.settings = settings;
    }

    /** @see SelectionAdapter#widgetSelected(SelectionEvent) */
    @Override
    public void widgetSelected(SelectionEvent event) {
        // A disabled button changes nothing.
        if (!owner.webAccessButton.isEnabled()) {
            // Nothing to do
        } else if (owner.webAccessButton.getSelection()) {
            // Look up the link key of the folder
            Password link = null;

            // Checked reuses the folder's existing link key or falls back to a new one. refreshWeb
            // runs before selectItem so that the row for the key exists when it is selected.
            link = owner.resolveSetting(((AccessControlDialogFacade)owner.getContext())
                    .getFolder());

            // Fall back to a new key if there is none
            if (link == null) {
                link = new Password();
            }

            settings.setFolderLink(link);
            owner.refreshWeb();
            owner.selectItem(link);
        } else {
            // Remove the link
            settings.setFolderLink(null);
            owner.refreshWeb();
        }
    }
}
