/*
 * Opens the selected items with their default handler. It is enabled for any single item, but for
 * several items only when every entry is a managed file.
 */
package app.ui;

public class FileOpenAction extends StatefulAction {

  @Override
  public Action2 initFacadeOnly( MainFacade facade, ViewState selectionSource ) {
    return super.initStateful( facade, ActionSet.FILE_OPEN, selectionSource );
  }

  @Override
  public void doAction( Selection selection, int options ) throws ErrorEvent, ItemException {
    ViewItem[] items = selection.getItems();
    for( int i = 0; i < items.length; i++ ) {
      // A null application lets each item choose its own handler; ShowPackageContentsAction passes
      // false where this passes true.
      items[ i ].open( null, true );
    }
  }

  @Override
  protected boolean checkEnabled() {
    Selection selection = getSelection();
    boolean multiple = selection.hasMultiple();
    boolean enabled = false;
    // Example: a folder plus a file in a multiple selection leaves this disabled. An empty
    // selection is neither multiple nor single, so it also stays disabled.
    if( multiple ) {
      enabled = true;
      AbstractItemNode[] entries = selection.getEntries();
      int count = entries.length;
      for( int i = 0; i < count; i++ ) {
        if( !( entries[ i ] instanceof ManagedFile ) ) {
          enabled = false;
          break;
        }
      }
    } else if( selection.isSingle() ) {
      enabled = true;
    }

    return enabled;
  }

  @Override
  public CellValue getHelpContext() {
    return new ImageLoader( "actions/document.gif" );
  }
}
