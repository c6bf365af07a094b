/*
 * Menu action for the SYNC_OVERVIEW_ACTION entry. It shows a new sync overview built from the main
 * facade and its window panel.
 */
package app.ui;

/**
 * Show the sync overview.
 */
public class OpenTrashAction extends Action2 {

  public Action2 initFacadeOnly(final MainFacade mainFacade, final ViewState viewState) {
    return super.initFacade(mainFacade, ActionSet.SYNC_OVERVIEW_ACTION, viewState);
  }

  protected void doAction(final Selection selection, final int x) {
    // The cast requires the facade's listener to be a BrowserWindow; any other listener type
    // throws ClassCastException.
    ServiceLocator.getUi().showSyncOverview(getWindowShell(), 
                               new SyncOverviewFacade(getMainFacade(), ((BrowserWindow)getMainFacade().getListener()).getPanel()));
  }

}
