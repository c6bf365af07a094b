/*
 * Submenu entry that opens a file's current content, first moving the time machine filter so that
 * content is visible.
 */
package app.ui;

class OpenLatestVersionAction extends Action2 {

  final FileOpenVersionSubmenu submenu;
  private final ManagedFile file;
  private final CachedFileContent version;

  OpenLatestVersionAction( FileOpenVersionSubmenu submenu, ManagedFile file, CachedFileContent version ) {
    this.submenu = submenu;
    this.file = file;
    this.version = version;
  }

  @Override
  protected void doAction( Selection selection, int options ) throws ErrorEvent, ItemException {
    TimeMachineFilter timeMachine = getMainFacade().getContentFacade().getTimeMachineFilter();
    if( file.isTrashed() ){
      // A trashed file is viewed one unit before its delete time, the last moment it existed;
      // otherwise an active filter jumps to Long.MAX_VALUE.
      timeMachine.activateAt( file.getDeleteTime() - 1 );
    }else if( timeMachine.isActive() ) {
      timeMachine.activateAt( Long.MAX_VALUE );
    }
    selection.getItems()[ 0 ].openWith( version, null, true );
  }
}
