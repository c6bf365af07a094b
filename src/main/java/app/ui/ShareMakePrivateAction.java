/*
 * Opens the access control dialog for the selection, enabled only when the access built from it is
 * exclusive.
 */
package app.ui;

public class ShareMakePrivateAction extends StatefulAction {

  @Override
  public Action2 initFacadeOnly( MainFacade facade, ViewState selectionSource ) {
    return initStateful( facade, ActionSet.FILE_SHARE_MAKE_PRIVATE, selectionSource );
  }

  @Override
  protected boolean checkEnabled() throws ItemException {
    try {
      // Enabled only when the access is exclusive. A ErrorEvent disables it.
      return AccessControlDialogFacade.fromSource( getSelection() ).isExclusive();
    } catch( ErrorEvent e ) {
      return false;
    }
  }

  @Override
  protected void doAction( Selection selection, int options ) throws ItemException, ErrorEvent {
    // Builds the access again from the selection passed in rather than reusing the enablement
    // check; an ErrorEvent here propagates.
    AccessControlDialogFacade peop = new AccessControlDialogFacade( AccessControlDialogFacade.fromSource( selection ), getMainFacade() );
    getContext().showAccessControl( getWindowShell(), peop );
  }
}
