/*
 * Menu action that opens the first selected download's entity online through a BrowserOpener.
 * Enablement follows the pane's showInAppButton, and setup must store the pane before use.
 */
package app.ui;

public class ShowOnlineAction2 extends Action2 {

    private DownloadsPane pane;

    public Action2 setup(MainFacade facade, ViewState router, DownloadsPane pane) {
        super.initFacade(facade, Messages2.getString("DownloadsPane.ShowInLanladex"), router);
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
        return pane.showInAppButton.isEnabled();
    }

    /**
     * @see app.ui.Action2#doAction(app.ui.Selection, int)
     */
    @Override
    protected void doAction(Selection s, int t) throws ItemException {
        // Only the first selected node is used, so at least one node must be selected.
        ViewItem selectedItem = getSelectedDownloads()[0];
        // Any ItemException from reading the access info propagates to the caller, as doAction
        // declares, and no browser opens in that case.
        new BrowserOpener(selectedItem.getEntity().getAccessInfo(), selectedItem.getEntity()).open();
    }
}
