/*
 * Calls update(true) on every selected item, enabled when at least one of them has pending
 * requests in its request handler.
 */
package app.ui;

public class RemoveNotificationsAction extends Action2 {

  @Override
  public Action2 initFacadeOnly( MainFacade mainFacade, ViewState selectionSource ) {
    return super.initFacade( mainFacade, ActionSet.FILE_REMOVE_NOTIFICATIONS, selectionSource );
  }

  @Override
  protected void doAction( Selection selection, int options ) {
    ViewItem[] items = selection.getItems();
    for( int i = 0; i < items.length; i++ ) {
      items[ i ].update( true );
    }
  }

  @Override
  protected boolean checkEnabled() {
    boolean result = true;
    try {
      Selection selection = getSelection();
      // Reset to false so an empty selection disables the action. The loop stops at the first item
      // with requests, and AccessDeniedException also disables it.
      result = false;
      ViewItem[] selItems = selection.getItems();
      for( int i = 0; i < selItems.length; i++ ) {
        result = selItems[ i ].getRequestHandler().hasRequests();
        if( result ){
          break;
        }
      }
    } catch( AccessDeniedException e ) {
      result = false;
    }
    return result;
  }
}
