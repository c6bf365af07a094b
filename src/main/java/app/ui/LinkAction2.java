/*
 * Opens the UI's link dialog on the window shell and ignores the selection and flags.
 */
package app.ui;

public class LinkAction2 extends Action2 {

  @Override
  public Action2 initFacadeOnly(final MainFacade facade, final ViewState context) {
    return super.initFacade(facade, Messages2.getString("CloudBox.Link.Action"), context);
  }

  @Override
  protected void doAction(final Selection selected, final int flags) {
    ServiceLocator.getUi().showLinkDialog(getWindowShell());
  }

}
