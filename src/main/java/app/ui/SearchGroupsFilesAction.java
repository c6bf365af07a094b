/*
 * Same flow as the friends search but for the groups perspective: it opens a local search context,
 * publishes two messages to the tree facade, and labels itself with the groups-files shortcut.
 */
package app.ui;

public class SearchGroupsFilesAction extends Action2 {

  @Override
  public Action2 initFacadeOnly( MainFacade facade, ViewState selectionSource ) {
    return super.initFacade( facade,
                             Messages2.getString("ToolsSearchGroupsFilesAction.0") + ServiceLocator.getService( ShortcutKeys.class ).getGroupsFilesShortcut(),
                             selectionSource ); 
  }

  @Override
  protected void doAction( Selection selection, int options ) throws AccessDeniedException {
    LocalSearchContext context = new LocalSearchContext( Perspective.GROUPS, ( byte )( -2 ) );
    getMainFacade().getSessionFacade().openContext( context );
    getMainFacade().getTreeFacade().publish( Messages2.getString("ToolsSearchGroupsFilesAction.1"),
                                              Messages2.getString("ToolsSearchGroupsFilesAction.2") );
  }

  @Override
  protected boolean checkEnabled() throws ItemException {
    // Enabled only when the root store has group nodes; an ItemException from reading them
    // propagates out of checkEnabled.
    return !ItemManager.getRootStore().getGroupNodes().isEmpty();
  }
}
