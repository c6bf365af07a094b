/*
 * Opens each selected item with a false second open flag, unlike FileOpenAction's true. It is
 * enabled when FileIcons reports a preview file for the single entry.
 */
package app.ui;

public class ShowPackageContentsAction extends StatefulAction {

  @Override
  public Action2 initFacadeOnly( MainFacade facade, ViewState selectionSource ) {
    return super.initStateful( facade, ActionSet.FILE_SHOW_PACKAGE_CONTENTS, selectionSource );
  }

  @Override
  public void doAction( Selection selection, int options ) throws ErrorEvent, ItemException {
    ViewItem[] items = selection.getItems();
    for( int i = 0; i < items.length; i++ ) {
      items[ i ].open( null, false );
    }
  }

  @Override
  protected boolean checkEnabled() {
    return FileIcons.hasPreviewFile( getSelection().getSingleEntry() );
  }
}
