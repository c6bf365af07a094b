/*
 * Menu action for VIEW_UPLOADS that closes the upload window if it is open and opens it otherwise.
 * It is available only while the store is logged in.
 */
package app.ui;

/**
 * Toggle the status of the upload window.
 */
public class UploadsAction extends Action2 {

  public Action2 initFacadeOnly(MainFacade mainFacade, ViewState viewState) {
    return super.initFacade(mainFacade, ActionSet.VIEW_UPLOADS, viewState);
  }

  protected void doAction(Selection selection, int x) {
    if (UploadWindowFacade.isOpen()) {
      UploadWindowFacade.closeInstance();
    } else {
      UploadWindowFacade.open(getMainFacade());
    }
  }

  protected boolean checkEnabled() {
    return App.getStore().isLoggedIn();
  }

  public boolean isToggleable() {
    // The check mark follows the shared upload window, not this facade.
    return UploadWindowFacade.isOpen();
  }

}
