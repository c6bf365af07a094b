/*
 * Menu action that opens the parent directory of the first selected transfer in the platform's
 * external file browser. Enablement mirrors the pane's showOnDiskButton, and setup must supply the
 * pane first.
 */
package app.ui;

import java.io.File;

public class ShowOnDiskAction2 extends Action2 {

    private DownloadsPane pane;

    public Action2 setup(MainFacade facade, ViewState router, DownloadsPane pane) {
        super.initFacade(facade, Messages2.getString("DownloadsPane.ShowOnDisk"), router);
        this.pane = pane;
        return this;
    }

    /**
     * @see app.ui.Action2#checkEnabled()
     */
    @Override
    protected boolean checkEnabled() {
        return pane.showOnDiskButton.isEnabled();
    }

    /**
     * @see app.ui.Action2#doAction(app.ui.Selection, int)
     */
    @Override
    protected void doAction(Selection s, int t) {

        // Only the first selected model is used; an empty selection would throw
        // ArrayIndexOutOfBoundsException.
        File selectedFolder = pane.getSelectedModels()[0].getParentDirectory();

        // A transfer without a parent directory is ignored silently instead of opening an empty
        // path.
        if (selectedFolder != null) {
            ServiceLocator.getService(ExternalBrowser.class).openPath(pane.getControl().getDisplay(), selectedFolder.getPath());
        }
    }
}
