/*
 * Menu action that opens the first download selected in a DownloadsPane, enabled in step with the
 * pane's open button. setup must run before use, because it stores the pane that every other
 * method reads.
 */
package app.ui;

public class OpenDownloadAction extends Action2 {

    private DownloadsPane pane;

    public Action2 setup(MainFacade facade, ViewState router, DownloadsPane pane) {
        super.initFacade(facade, Messages2.getString("DownloadsPane.open"), router);
        this.pane = pane;
        return this;
    }

    private ViewItem[] getSelectedDownloads() {
        return this.pane.getSelectedNodes();
    }

    /**
     * @see app.ui.Action2#checkEnabled()
     */
    @Override
    protected boolean checkEnabled() {
        // Enablement mirrors the pane's openButton, so the button and this action stay in step.
        return pane.openButton.isEnabled();
    }

    /**
     * @see app.ui.Action2#doAction(app.ui.Selection, int)
     */
    @Override
    protected void doAction(Selection s, int t) {
        // Only the first selected node is opened; an empty selection array would throw
        // ArrayIndexOutOfBoundsException here.
        getSelectedDownloads()[0].openSafely(false);
    }
}
