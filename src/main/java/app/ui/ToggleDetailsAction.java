/*
 * Menu action for VIEW_TOGGLE_DETAILS that flips the main facade's sidebar. Its checked state
 * mirrors whether the sidebar is visible.
 */
package app.ui;

/**
 * Show / hide the detail panel.
 *
 */
public class ToggleDetailsAction extends Action2 {

  public Action2 initFacadeOnly(MainFacade mainFacade, ViewState viewState) {
    return super.initFacade(mainFacade, ActionSet.VIEW_TOGGLE_DETAILS, viewState);
  }

  public void doAction(final Selection selection, int x) {
    getMainFacade().toggleSidebarState();
  }

  public boolean isToggleable() {
    return getMainFacade().isSidebarVisible();
  }

}
