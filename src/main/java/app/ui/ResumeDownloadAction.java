/*
 * Menu action that starts the first selected transfer in a DownloadsPane and shows a play icon.
 * Its enablement follows the pane's cancelButton. setup stores the pane and the label and returns
 * this so the call can be chained, and it must run before any other method.
 */
package app.ui;

public class ResumeDownloadAction extends Action2 {

    private DownloadsPane pane;

    public Action2 setup(MainFacade facade, ViewState router, DownloadsPane pane) {
        super.initFacade(facade, Messages2.getString("DownloadsPane.2"), router);
        this.pane = pane;
        return this;
    }

    /**
     * @see app.ui.Action2#checkEnabled()
     */
    @Override
    protected boolean checkEnabled() {
        // Enablement follows the pane's cancelButton, so the action is available exactly when that
        // button is.
        return pane.cancelButton.isEnabled();
    }

    /**
     * @throws ErrorEvent
     * @see app.ui.Action2#doAction(app.ui.Selection, int)
     */
    @Override
    protected void doAction(Selection s, int t) throws ErrorEvent, TaskAbortException {
        // Starts only the first selected transfer; failures surface as ErrorEvent.
        pane.getSelectedModels()[0].start();
    }

    /**
     * Supplies the play icon image used for this action.
     */
    @Override
    public CellValue getHelpContext() {
        return new ImageLoader("download/control_play.png");
    }
}
