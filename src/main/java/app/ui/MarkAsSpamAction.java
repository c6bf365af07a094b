/*
 * Reports the selected entries as inappropriate through a report dialog, after making sure the
 * user is logged in. Enablement depends on whether entries are public or managed files, whether
 * they share one owner, and whether a user session is active.
 */
package app.ui;

public class MarkAsSpamAction extends Action2 {

  @Override
  public Action2 initFacadeOnly( MainFacade facade, ViewState selectionSource ) {
    return super.initFacade( facade, ActionSet.FILE_MARK_AS_SPAM, selectionSource );
  }

  @Override
  protected void doAction( Selection selection, int options ) throws ErrorEvent, ItemException, InterruptedException {
    ensureLoggedIn();
    AbstractItemNode[] entries = selection.getEntries();
    // The dialog is told whether any entry is non-public.
    InappropriateReportDialog reportAsAbuse = new InappropriateReportDialog( entries,
                                                                             hasNonPublicFile( entries ) );
    ServiceLocator.getUi().showReport( reportAsAbuse );
  }

  private boolean hasNonPublicFile( AbstractItemNode[] entries ) {
    for( AbstractItemNode entry : entries ) {
      // An entry whose visibility cannot be read is skipped rather than counted as non-public.
      try {
        if( !entry.isPublic() ) {
          return true;
        }
      } catch( ItemException e ) {}
    }
    return false;
  }

  @Override
  protected boolean checkEnabled() throws ItemException {
    boolean result = false;
    if( !getSelection().isEmpty() ) {
      // Example without an active session: two public files from different owners leave allPublic
      // true and enable the action. One public and one private file from different owners leave
      // all three flags false and disable it.
      boolean allSharedAndPrivate = true;
      boolean allPublic = true;
      boolean sameOwner = true;
      ElementKey owner = null;
      for( ViewItem item : getSelection().getItems() ) {
        AbstractItemNode node = item.getEntity();
        // A non-public item with neither a session token nor an active session disables the action
        // at once.
        if( !node.isPublic() && UserServices.sessionToken == null && !UserServices.sessionActive ) {
          return false;
        } else if( node instanceof ManagedFile || UserServices.sessionActive ) {
          if( owner == null ) {
            owner = node.getOwnerName();
          } else if( !owner.equals( node.getOwnerName() ) ) {
            sameOwner = false;
          }
          if( node.isPublic() ) {
            allSharedAndPrivate = false;
          } else {
            allPublic = false;
          }
        } else {
          return false;
        }
      }
      // At least one flag should be true
      result = ( allSharedAndPrivate | allPublic | sameOwner ) != false || UserServices.sessionActive;
    }
    return result;
  }
}
