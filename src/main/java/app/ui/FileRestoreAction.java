/*
 * Brings trashed entries back into their common parent folder while the time machine filter is
 * active. findRestoreTarget picks that folder, and ensureParentsRestorable asks the user before
 * handling any trashed ancestors from the top down. Then deleteItemsRecursive is applied to the
 * folder with the selected nodes, and a later asyncExec callback moves the view to the folder.
 */
package app.ui;

public class FileRestoreAction extends StatefulAction {

  @Override
  public Action2 initFacadeOnly( MainFacade facade, ViewState selectionSource ) {
    return super.initStateful( facade, ActionSet.FILE_RESTORE_ACTION, selectionSource );
  }

  @Override
  public void doAction( final Selection selection, int options ) throws ItemException, TaskAbortException, ErrorEvent {
    // Nothing happens unless executeInBackground accepts these options.
    if( executeInBackground( options ) ) {
      try {
        final Folder2 folder = findRestoreTarget();
        // Ancestors are handled before the selection, so a cancelled confirmation, which throws
        // TaskAbortException, leaves the selected nodes untouched.
        ensureParentsRestorable( folder );
        folder.deleteItemsRecursive( true, selection.getNodes() );
        ServiceLocator.asyncExec( new Runnable() {
        public void run() {
          restoreTo( selection, folder );
        }
        } );
      } catch( CacheException e ) {
        throw new ErrorEvent( e );
      }
    }
  }

  private void restoreTo( final Selection selection, final Folder2 folder ) {
    // Skips navigation when the view is already based on the target folder.
    if( selection.getBaseEntity() != folder ) {
      getMainFacade().getSessionFacade().openItemIn( folder, selection.getSingleEntry() );
    }
  }

  private void ensureParentsRestorable( Folder2 folder ) throws TaskAbortException, CacheException, ItemException {
    if( folder.isTrashed() ) {
      if( !getContext().confirm( getWindowShell(), 
                           Messages2.getString( "FileRestoreAction.Title" ), 
                           Messages2.getString( "FileRestoreAction.RestoreParent", folder.getDisplayName() ) ) )
      {
        throw new TaskAbortException();
      } else {
        restoreParents( folder );
      }
    }
  }

  private void restoreParents( Folder2 folder ) throws ItemException, CacheException {
    // Recursion climbs to the highest trashed ancestor before doing any work, so the outermost
    // level runs first. For an untrashed A holding a trashed B holding a trashed folder, A first
    // handles B's reference and then B handles the folder's.
    assert folder.isTrashed();
    Folder2 parent = folder.getAccessInfo();
    if( parent.isTrashed() ) {
      restoreParents( parent );
    }
    parent.deleteItemsRecursive( false, new Item[] { new WrappedItem( parent, folder.getRef() ) } );
  }

  @Override
  protected boolean checkEnabled() throws ItemException{
    // The filter check comes first, so findRestoreTarget only walks the selection while the filter
    // is active.
    boolean result =    getMainFacade().getContentFacade().getTimeMachineFilter().isActive()
                     && findRestoreTarget() != null
                     && getSelection().isActive();
    return result;
  }

  private Folder2 findRestoreTarget() throws ItemException {
    Folder2 container = null;
    for( AbstractItemNode item : getSelection().getEntries() ) {
      try {
        // One entry that is not trashed, or that lacks EDIT_ELEMENT in its inherited rights, makes
        // the whole selection unrestorable.
        if( !item.isTrashed() || !item.getItemNode().getInheritedRights().allows( Permission.EDIT_ELEMENT ) ) {
          return null;
        }
        if( container == null ) {
          container = item.getAccessInfo();
        } else if( container != item.getAccessInfo() ) {
          return null;
        }
      } catch( ElementException t ) {
        throw new ItemException( t );
      }
    }
    return container;
  }
}
