/*
 * Opens the access control page for the selection, or for the selection without its items when
 * created as shared. It is enabled exactly when an access object can be built from that same
 * source.
 */
package app.ui;

public class ShareAccessAction extends StatefulAction {
  
  /**
   * Set by createItemFor and read by both doAction and checkEnabled, so they always judge the same
   * source.
   */
  private boolean shared;

  public Action2 createItemFor( MainFacade mainFacade, ViewState selectionSource, boolean shared ) {
    super.initStateful( mainFacade, ActionSet.FILE_SHARE_ACTION, selectionSource );
    this.shared = shared;
    return this;
  }

  @Override
  protected void doAction( Selection selection, int options ) throws ItemException, ErrorEvent, InterruptedException {
    // The main facade's listener must be a BrowserWindow; its control supplies the shell for the
    // page.
    BrowserWindow browser = ( BrowserWindow )getMainFacade().getListener();
    Selection source =   shared 
                       ? selection.withoutItems()
                       : selection;
    FolderLinkAccess access = AccessControlDialogFacade.fromSource( source );
    AccessControlDialogFacade peop = new AccessControlDialogFacade( access, getMainFacade() );
    ServiceLocator.getUi().showAccessControlPage( browser.getControl().getShell(), peop );
  }

  @Override
  protected boolean checkEnabled() {
    try {
      Selection selection = getSelection();
      Selection source =   shared 
                         ? selection.withoutItems()
                         : selection;
      // Enabled exactly when an access object can be built. A ErrorEvent disables it.
      AccessControlDialogFacade.fromSource( source );
      return true;
    } catch( ErrorEvent e ) {
      return false;
    }
  }

  @Override
  public String getName() {
    return ActionSet.FILE_SHARE_ACCESS;
  }
 
}
