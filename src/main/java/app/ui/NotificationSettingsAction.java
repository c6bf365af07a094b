/*
 * Menu action bound to the TOOLS_NOTIFICATION_SETTINGS entry. It opens the preferences dialog over
 * the window shell and offers a bell image as its help context.
 */
package app.ui;

/**
 * Opens the notification page of the preferences.
 */
public class NotificationSettingsAction extends Action2 {

  public Action2 initFacadeOnly(MainFacade mainFacade, ViewState viewState) {
    return super.initFacade(mainFacade, ActionSet.TOOLS_NOTIFICATION_SETTINGS, viewState);
  }

  public void doAction(Selection selection, int x) throws AccessDeniedException {
    PreferencesFacade.show(getWindowShell(), 5);
  }

  public CellValue getHelpContext() {
    return new ImageLoader("actions/bell.gif");
  }

}
