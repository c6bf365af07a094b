/*
 * Opens the properties dialog for the selection's target entry, wrapping that entry, the single
 * selected item and the main facade in a FilePropertiesFacade.
 */
package app.ui;

public class FilePropertiesAction extends StatefulAction {

  @Override
  public Action2 initFacadeOnly( MainFacade facade, ViewState selectionSource ) {
    return super.initStateful( facade, ActionSet.FILE_PROPERTIES, selectionSource );
  }

  @Override
  protected void doAction( Selection selection, int options ) throws ErrorEvent, InterruptedException, ItemException, ElementException {
    FilePropertiesFacade peop = new FilePropertiesFacade( getSelectedFile(), selection.getSingleItem(), getMainFacade() );
    getContext().showFileProperties( getWindowShell(), peop );
  }

  private AbstractItemNode getSelectedFile() {
    return getSelection().getTargetEntry();
  }

  @Override
  protected boolean checkEnabled() {
    try {
      AbstractItemNode selectedFile = getSelectedFile();
      // Needs a target entry, a kind other than 11 and view permission. An ItemException while
      // checking disables the action instead of propagating.
      return selectedFile != null && selectedFile.getKind() != 11 && selectedFile.canView();
    } catch( ItemException e ) {
      return false;
    }
  }
}
