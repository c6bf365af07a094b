/*
 * Menu action for the VIEW_REFRESH entry. It asks the main facade's session to refresh.
 */
package app.ui;

/**
 * Refreshing the data.
 */
public class RefreshViewAction extends Action2 {

  public Action2 initFacadeOnly(MainFacade mainFacade, ViewState viewState) {
    return super.initFacade(mainFacade, ActionSet.VIEW_REFRESH, viewState);
  }

  /**
   * {@inheritDoc}
   */
  protected void doAction(Selection s, int option) {
    // The selection and option arguments are not used.
    getMainFacade().getSessionFacade().refresh();
  }

}
