/*
 * Final "other" entry of the open-with submenu. For each selected item it asks the UserDirectory
 * service for an application by the item's path and opens the item with it.
 */
package app.ui;

public class OpenWithOtherAction extends StatefulAction {

  @Override
  public StatefulAction initStateful( MainFacade facade, String label, ViewState selectionSource ) {
    // Returns StatefulAction, narrowing the type; OpenWithSubmenu calls it with its own label.
    return super.initStateful( facade, label, selectionSource );
  }

  @Override
  public void doAction( Selection selection, int options ) throws ItemException, ErrorEvent, InterruptedException {
    ViewItem[] items = selection.getItems();
    int count = items.length;
    for( int i = 0; i < count; i++ ) {
      ViewItem item = items[ i ];
      if( item != null ) {
        try {
          UserDirectory udir = ServiceLocator.getService( UserDirectory.class );
          TextStore app = udir.getUser( item.getPath() );
          // Items with no matching application are skipped. A LoadException stops the loop and is
          // rethrown wrapped.
          if( app != null ) {
            item.open( app, true );
          }
        } catch( LoadException e ) {
          throw wrapException( e );
        }
      }
    }
  }

  @Override
  protected boolean checkEnabled() {
    return !getSelection().isEmpty() && ServiceLocator.getAppInfo().supportsOpenWith();
  }

  @Override
  public String getName() {
    return getLabel();
  }
}
