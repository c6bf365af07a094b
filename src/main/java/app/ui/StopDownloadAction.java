/*
 * Menu action that removes every selected transfer from a DownloadsPane and shows a stop icon.
 * Enablement follows the pane's pauseButton, and setup stores the pane and must run before any
 * other method.
 */
package app.ui;

public class StopDownloadAction extends Action2 {

    private DownloadsPane pane;

    public Action2 setup(MainFacade facade, ViewState router, DownloadsPane pane) {
        super.initFacade(facade, Messages2.getString("DownloadsPane.4"), router);
        this.pane = pane;
        return this;
    }

    /**
     * @see app.ui.Action2#checkEnabled()
     */
    @Override
    protected boolean checkEnabled() {
        // Enablement follows the pane's pauseButton exactly.
        return pane.pauseButton.isEnabled();
    }

    /**
     * @see app.ui.Action2#doAction(app.ui.Selection, int)
     */
    @Override
    protected void doAction(Selection s, int t) {
        // Each selected model is removed in turn; an empty selection does nothing.
        for (TransferItemFacade w : pane.getSelectedModels()) {
            w.remove();
        }
    }

    @Override
    public CellValue getHelpContext() {
        return new ImageLoader("download/control_stop.png");
    }
}
