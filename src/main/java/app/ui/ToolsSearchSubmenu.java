/*
 * Search submenu holding the my-files, friends and groups search actions.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class ToolsSearchSubmenu extends AdminAction {

  private List actions;

  @Override
  public AdminAction createSubmenu( MainFacade facade, ViewState selectionSource ) {
    return super.initSubmenu( facade,
                              ActionSet.TOOLS_SEARCH,
                              selectionSource );
  }

  @Override
  public List getChildren() {
    // Built on the first call and cached, so later calls return the same list. Its actions stay
    // bound to the facade and selection source seen at that first call.
    if( actions == null ) {
      actions = new ArrayList();
      actions.add( new SearchMyFilesAction().initFacadeOnly( getMainFacade(), getSelectionSource() ) );
      actions.add( new SearchFriendsFilesAction().initFacadeOnly( getMainFacade(), getSelectionSource() ) );
      actions.add( new SearchGroupsFilesAction().initFacadeOnly( getMainFacade(), getSelectionSource() ) );
    }
    return actions;
  }
}
