/*
 * Menu action for the WINDOW_ZOOM entry. Its doAction calls hideWindow on the main facade.
 */
package app.ui;

/**
 * Zoom the main window.
 */
public class WindowZoomAction extends Action2 {

  public Action2 initFacadeOnly(MainFacade mainFacade, ViewState viewState) {
    return super.initFacade(mainFacade, ActionSet.WINDOW_ZOOM, viewState);
  }

  protected void doAction(Selection selection, int x) {
    getMainFacade().hideWindow();
  }

}
