/*
 * Menu entry that brings one main window to the front. It is labelled with that window's title and
 * checked when the window is the facade that owns the menu.
 */
package app.ui;

public class WindowActivateAction extends Action2 {

  private MainFacade window;

  public Action2 init(MainFacade mainFacade, ViewState viewState, MainFacade window) {
    super.initFacade(mainFacade, Messages2.getString("WindowActivateAction.0"), viewState);
    this.window = window;
    return this;
  }

  protected void doAction(Selection selection, int x) {
    window.activate();
  }

  public String getName() {
    // The dynamic name replaces the fixed message passed to initFacade.
    return window.getWindowTitle();
  }

  public boolean isToggleable() {
    if (window == getMainFacade()) {
      return true;
    } else {
      return false;
    }
  }

}
