/*
 * Menu action for the WINDOW_MINIMIZE entry. Its doAction calls showWindow on the main facade.
 */
package app.ui;

/**
 * Minimize the main window.
 */
public class WindowMinimizeAction extends Action2 {

  public Action2 initFacadeOnly(MainFacade mainFacade, ViewState viewState) {
    return super.initFacade(mainFacade, ActionSet.WINDOW_MINIMIZE, viewState);
  }

  protected void doAction(Selection selection, int x) {
    getMainFacade().showWindow();
  }

}
