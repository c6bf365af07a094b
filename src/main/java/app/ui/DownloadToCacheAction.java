/*
 * Downloads the selected items into the cache by calling each view item's applyTo with a
 * FailureListener. A selection of at most one item that is not a folder is fetched directly
 * without a progress dialog. Otherwise it may schedule a setup refresh, then shows a progress task
 * and applies every item with one shared timestamp. The action is enabled when at least one
 * selected item can download.
 */
package app.ui;

public class DownloadToCacheAction extends StatefulAction {

   @Override
   public Action2 initFacadeOnly(MainFacade mf, ViewState viewState) {
      return super.initStateful(mf, ActionSet.FILE_DOWNLOAD_TO_CACHE, viewState);
   }
   
   private void promptSetup() {
      // The refresh task is handed to runAsyncIfAlive on the browser window's control only while
      // the prompt-setup setting is on.
      if(App.getController().getDialogSettings().isPromptSetup()) {
         ServiceLocator.runAsyncIfAlive(((BrowserWindow) getMainFacade().getListener()).getControl(),
            new RefreshMainFacadeTask(this));
         return;
      }
   }
   
   private TransferProgressListener createListener() {
      return new FailureListener(this);
   }
   
   @Override
   public void doAction(Selection selection, int flags)
   throws ErrorEvent, ItemException, InterruptedException, TaskAbortException {
      if(!executeInBackground(0)) return;
      long syncTimestamp = Clock.now();
      ViewItem[] items = selection.getItems();
      if(items.length <= 1 && !(items[0].getEntity() instanceof Folder2)) {
         try {
            // NullTaskListener stands in for progress on this path. An UnavailableException is
            // caught and ignored, so the call simply returns.
            items[0].applyTo(createListener(), new NullTaskListener(), syncTimestamp);
         } catch (UnavailableException e) {
         }
      }else{
         promptSetup();
         ProgressTask progress = new ProgressTask(Messages2.getString("FileDownloadAction.5"), Messages2.getString("FileDownloadAction.6"), 
            Messages2.getString("FileDownloadAction.7"));
         try {
            // Reserves 10 units per item; for example, three items reserve 30, and each item's
            // work is then sized to 10 before applyTo.
            progress.addProgress(items.length * 10); //reserve 10 per item
            TransferProgressListener listener = createListener();
            ServiceLocator.getUi().showProgress(getWindowShell(), progress);
            for(ViewItem item: items) {
               try {
                  progress.setTotal(10);
                  // An UnavailableException for one item is caught here, so the loop moves on to
                  // the next item.
                  item.applyTo(listener, progress, syncTimestamp);
               } catch (UnavailableException e) {
               }
            }
         }finally {
            // The progress is marked done even if applyTo throws another exception.
            progress.done();
         }
      }
   }
   
   @Override
   protected boolean checkEnabled() {
      
      for(ViewItem item: getSelection().getItems()) {
         if(item.canDownload()) return true;
      }
      return false;
   }
   
   @Override
   public CellValue getHelpContext() {
      return new ImageLoader("actions/arrow_fat_down.gif");
   }
   

}
