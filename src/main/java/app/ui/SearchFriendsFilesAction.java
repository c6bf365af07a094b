/*
 * Opens a local search context for the friends perspective and publishes two messages to the tree
 * facade. Its label is a message text followed by the friends-files shortcut.
 */
package app.ui;

public class SearchFriendsFilesAction extends Action2 {

  @Override
  public Action2 initFacadeOnly( MainFacade facade, ViewState selectionSource ) {
    return super.initFacade( facade,
                             Messages2.getString("ToolsSearchFriendsFilesAction.0") + ServiceLocator.getService( ShortcutKeys.class ).getFriendsFilesShortcut(),
                             selectionSource ); 
  }

  @Override
  protected void doAction( Selection selection, int options ) throws AccessDeniedException {
    LocalSearchContext context = new LocalSearchContext( Perspective.FRIENDS, ( byte )( -2 ) );
    getMainFacade().getSessionFacade().openContext( context );
    getMainFacade().getTreeFacade().publish( Messages2.getString("ToolsSearchFriendsFilesAction.1"),
                                              Messages2.getString("ToolsSearchFriendsFilesAction.2") );
  }

  @Override
  protected boolean checkEnabled() {
    // Enabled only when the root store has child nodes.
    return !ItemManager.getRootStore().getChildNodes().isEmpty();
  }
}
