/*
 * Opens a new browser window from the File menu, pointed at the current session's URL when a main
 * facade is attached and opened with no URL otherwise.
 */
package app.ui;

public class FileNewWindowAction extends Action2 {

   @Override
   public Action2 initFacadeOnly( MainFacade facade, ViewState selectionSource ) {
      return super.initFacade( facade, ActionSet.FILE_NEW_WINDOW, selectionSource );
   }

   @Override
   public void doAction( Selection mainFacadeSelection, int options ) throws ItemException {
      if( getMainFacade() == null ) {
         new BrowserOpener().open();
      } else {
         String url = getMainFacade().getSessionFacade().getUrl();
         new BrowserOpener( url ).open();
      }
   }


}
