/*
 * Refreshes the application reader, enabled only while the reader holds at least one item.
 */
package app.ui;

public class RemoveAllNotificationsAction extends StatefulAction {

  @Override
  public Action2 initFacadeOnly( MainFacade mainFacade, ViewState selectionSource ) {
    return super.initStateful( mainFacade, ActionSet.FILE_REMOVE_ALL_NOTIFICATIONS, selectionSource );
  }

  @Override
  protected void doAction( Selection selection, int options ) {
    // Acts on the shared App reader; the selection is not used.
    App.getInstance().getReader().refresh();
  }

  @Override
  public boolean checkEnabled() {
    return App.getInstance().getReader().getItemCount() > 0;
  }
}
