/*
 * Opens the contact access page for choosing users for the selection's folder, enabled only when
 * its current access is private.
 */
package app.ui;

public class ShareWithFriendsAction extends StatefulAction {

  @Override
  public Action2 initFacadeOnly( MainFacade facade, ViewState selectionSource ) {
    return initStateful( facade, ActionSet.FILE_SHARE_WITH_FRIENDS, selectionSource );
  }

  @Override
  protected boolean checkEnabled() throws ItemException {
    try {
      return AccessControlDialogFacade.fromSource( getSelection() ).isPrivate();
    } catch( ErrorEvent e ) {
      return false;
    }
  }

  @Override
  public CellValue getHelpContext() {
    return new ImageLoader( "actions/friend.png" );
  }

  @Override
  protected void doAction( Selection selection, int options ) throws ItemException, ErrorEvent {
    FolderLinkAccess access = AccessControlDialogFacade.fromSource( selection );
    AccessControlDialogFacade peop = new AccessControlDialogFacade( access, getMainFacade() );
    UserSelectionPage userSelectionPage = new UserSelectionPage( peop, getMainFacade() );
    // Private access is switched off on the facade before the page is shown, so the page starts
    // from non-private access.
    peop.setPrivateAccess( false );
    getContext().showContactAccess( getWindowShell(), userSelectionPage, peop );
  }
}
