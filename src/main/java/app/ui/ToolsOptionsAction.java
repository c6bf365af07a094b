/*
 * Shows the preferences page at index 0.
 */
package app.ui;

public class ToolsOptionsAction extends Action2 {

  @Override
  public Action2 initFacadeOnly( MainFacade mainFacade, ViewState selectionSource ) {
    return super.initFacade( mainFacade, ActionSet.TOOLS_OPTIONS, selectionSource );
  }

  @Override
  public void doAction( Selection mainFacadeSelection, int options ) {
    // An AccessDeniedException is swallowed, so nothing is shown and no error reaches the user.
    try {
      PreferencesFacade.show( getWindowShell(), 0 );
    } catch( AccessDeniedException e ) {
    }
  }
}
