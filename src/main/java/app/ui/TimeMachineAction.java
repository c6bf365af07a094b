/*
 * Stateful menu action for VIEW_TIME_MACHINE_ACTION that toggles the content facade's time machine
 * filter. It is enabled while the filter reports earlier entries and checked while the filter is
 * visible.
 */
package app.ui;

public class TimeMachineAction extends StatefulAction {
  
  public Action2 initFacadeOnly(MainFacade mainFacade, ViewState viewState) {
    return super.initStateful(mainFacade, ActionSet.VIEW_TIME_MACHINE_ACTION, viewState);
  }

  public void doAction(Selection selection, int x) {
    getMainFacade().getContentFacade().getTimeMachineFilter().toggleState();
  }

  public boolean checkEnabled() {
    return getMainFacade().getContentFacade().getTimeMachineFilter().hasMoreBefore();
  }

  public boolean isToggleable() {
    return getMainFacade().getContentFacade().getTimeMachineFilter().isVisible();
  }

}
