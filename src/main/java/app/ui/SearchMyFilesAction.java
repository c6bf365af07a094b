/*
 * Opens a local search context for the user's own files and publishes two messages to the tree
 * facade; the label ends with the my-files shortcut.
 */
package app.ui;

public class SearchMyFilesAction extends Action2 {

  @Override
  public Action2 initFacadeOnly( MainFacade facade, ViewState selectionSource ) {
    return super.initFacade( facade,
                             Messages2.getString("ToolsSearchMyFilesAction.0") + ServiceLocator.getService( ShortcutKeys.class ).getMyFilesShortcut(),
                             selectionSource ); 
  }

  @Override
  protected void doAction( Selection selection, int options ) throws AccessDeniedException {
    // No checkEnabled override here, so enablement comes from the inherited checkEnabled.
    LocalSearchContext context = new LocalSearchContext( Perspective.MY_FILES, ( byte )( -2 ) );
    getMainFacade().getSessionFacade().openContext( context );
    getMainFacade().getTreeFacade()
                   .publish( Messages2.getString("ToolsSearchMyFilesAction.1"), Messages2.getString("ToolsSearchMyFilesAction.2") );
  }
}
