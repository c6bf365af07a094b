/*
 * Menu action that pauses every selected transfer in a DownloadsPane and shows a pause icon. setup
 * stores the pane and the label and must run before checkEnabled or doAction, which both read the
 * pane.
 */
package app.ui;

public class PauseDownloadAction extends Action2 {

    private DownloadsPane pane;

    public Action2 setup(MainFacade facade, ViewState router, DownloadsPane pane) {
        super.initFacade(facade, Messages2.getString("DownloadsPane.3"), router);
        this.pane = pane;
        return this;
    }

    /**
     * @see app.ui.Action2#checkEnabled()
     */
    @Override
    protected boolean checkEnabled() {
        // Enablement follows the pane's clearButton exactly.
        return pane.clearButton.isEnabled();
    }

    /**
     * @see app.ui.Action2#doAction(app.ui.Selection, int)
     */
    @Override
    protected void doAction(Selection s, int t) {
        // Every selected model is paused, not just the first; an empty selection does nothing.
        for (TransferItemFacade w : pane.getSelectedModels()) {
            w.pause();
        }
    }

    @Override
    public CellValue getHelpContext() {
        return new ImageLoader("download/control_pause.png");
    }
}
