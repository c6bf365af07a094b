/*
 * Shows the folder link dialog for the selection, enabled whenever an access object can be built
 * from it.
 */
package app.ui;

public class ShareOnWebAction extends StatefulAction {

  @Override
  public Action2 initFacadeOnly( MainFacade facade, ViewState selectionSource ) {
    return initStateful( facade, ActionSet.FILE_SHARE_ON_WEB, selectionSource );
  }

  @Override
  protected boolean checkEnabled() {
    try {
      AccessControlDialogFacade.fromSource( getSelection() );
      return true;
    } catch( ErrorEvent e ) {
      return false;
    }
  }

  @Override
  public String getName() {
    // Example: a folder that is not public switches the label to the secret-link text. If the
    // access cannot be built, the default label stays.
    String result = ActionSet.FILE_SHARE_ON_WEB;
    try {
      if( !AccessControlDialogFacade.fromSource( getSelection() ).getFolder().isPublic() ) {
        result = Messages2.getString("FileShareAction.BySecretLink");
      }
    } catch( ItemException e ) {
    } catch( ErrorEvent e ) {
    }
    return result;
  }

  @Override
  public CellValue getHelpContext() {
    return new ImageLoader( "actions/world_link.png" );
  }

  @Override
  protected void doAction( Selection selection, int options ) throws ErrorEvent {
    // An ErrorEvent from building the access propagates to the caller.
    FolderLinkAccess access = AccessControlDialogFacade.fromSource( selection );
    getContext().showFolderLink( getWindowShell(), access, getMainFacade() );
  }
}
