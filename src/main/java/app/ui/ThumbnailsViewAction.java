package app.ui;

public class ThumbnailsViewAction extends StatefulAction {

  public Action2 initFacadeOnly(MainFacade mainFacade, ViewState viewState) {
    return super.initStateful(mainFacade, ActionSet.VIEW_THUMBNAILS_ACTION, viewState);
  }

  protected void doAction(Selection selection, int x) {
    getMainFacade().setViewMode(ViewMode.THUMB);
  }

  protected boolean checkEnabled() {
    return true;
  }

  public boolean isToggleable() {
    // The mode is looked up for the current view type, so the check mark follows the view type
    // being shown.
    if (getMainFacade().getViewMode(getMainFacade().getSessionFacade().getViewType()) == ViewMode.THUMB) {
      return true;
    } else {
      return false;
    }
  }

}
