/*
 * Toggle action for the downloads window: doAction closes the window if DownloadsManager reports
 * it open and otherwise opens it with the main facade, and isToggleable mirrors that open state.
 */
package app.ui;

/**
 * Zeigt das Download-Fenster an.
 *
 */
public class DownloadsView extends Action2 {

    /**
     * @see app.ui.Action2#initFacadeOnly(app.ui.MainFacade, app.ui.ViewState)
     */
    @Override
    public Action2 initFacadeOnly(MainFacade facade, ViewState host) {
        // Binds this action to ActionSet.VIEW_DOWNLOADS.
        return super.initFacade(facade, ActionSet.VIEW_DOWNLOADS, host);
    }

    /**
     * @see app.ui.Action2#doAction(app.ui.Selection, int)
     */
    @Override
    protected void doAction(Selection selection, int type) {
        if (DownloadsManager.isOpen()) {
            DownloadsManager.closeInstance();
        } else {
            DownloadsManager.open(getMainFacade());
        }
    }

    /**
     * @see app.ui.Action2#isToggleable()
     */
    @Override
    public boolean isToggleable() {
        // Returns the current open state, so the toggle shows whether the window is showing.
        return DownloadsManager.isOpen();
    }
}
