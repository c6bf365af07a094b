/*
 * Menu action for the BACKUP_OVERVIEW_ACTION entry. It shows a new backup overview built from the
 * main facade and its window panel.
 */
package app.ui;

/**
 * Show the backup overview.
 */
public class OpenTimeMachineAction extends Action2 {

  public Action2 initFacadeOnly(final MainFacade mainFacade, final ViewState viewState) {
    return super.initFacade(mainFacade, ActionSet.BACKUP_OVERVIEW_ACTION, viewState);
  }

  protected void doAction(final Selection selection, final int x) {
    // The cast requires the facade's listener to be a BrowserWindow; any other listener type
    // throws ClassCastException.
    ServiceLocator.getUi().showBackupOverview(getWindowShell(), 
                               new BackupOverview(getMainFacade(), ((BrowserWindow)getMainFacade().getListener()).getPanel()));
  }

}
