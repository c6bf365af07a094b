/*
 * Downloads the selected nodes into the folder held in the dialog settings, prompting the user for
 * that folder first unless a default directory is in use. doAction builds an OpenFileProgress,
 * starts a DownloadTask with the node list and folder, and records each item's ref against its
 * container subfolder in the account store. The action's name switches between the download and
 * download-to ids based on the same default-directory setting.
 */
package app.ui;

import java.io.File;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DownloadAction extends StatefulAction {

   @Override
   public Action2 initFacadeOnly(MainFacade mf, ViewState viewState) {
      return super.initStateful(mf, ActionSet.FILE_DOWNLOAD_TO, viewState);
   }
   
   private static String getOperationType() {
      // Without a default directory the user is asked for a folder, so the "download to" id is
      // used.
      if(!App.getController().getDialogSettings().isUseDefaultDir())
         return ActionSet.FILE_DOWNLOAD_TO;
      else
         return ActionSet.FILE_DOWNLOAD;
   }
   
   @Override
   public void doAction(Selection selection, int flags) throws TaskAbortException, ItemException {
      List items = selection.getNodeList();
      File folder = chooseTargetFolder(getWindowShell());
      long syncTimestamp = Clock.now();
      String label = Messages2.getString("ActionUtil.Download");
      String description = Messages2.getString("ActionUtil.DownloadingTo", items.size(), 
         Messages2.getString("Admin.SetLinkTag", 
         Messages2.createLink(LinkType.INTERNAL, "download_to"), getDisplayName(folder)));
      OpenFileProgress progress = new OpenFileProgress(folder, label, description);
      ServiceLocator.getUi().showProgress(getWindowShell(), progress);
      Display display = getWindowShell().getDisplay();
      // The same progress object is passed both as the exporter's progress and as the dialog used
      // for overwrite prompts. The folder is passed both as the export target and as the folder
      // given to notifications.
      new DownloadTask(this, progress, items, 
         folder, 
         getMainFacade().getContentFacade().getTimeout(), progress, display, folder).start();
      for(Item item: (List<Item>) items) {
         // Example: with target folder /dl and an item whose folder is named "Docs", the recorded
         // path is /dl/Docs, stamped syncTimestamp + 1.
         File containerFolder = new File(folder, item.getFolder().getName());
         App.getStore().getAccountStore().record(item.getRef(), containerFolder, syncTimestamp + 1);
      }
   }
   
   public static String getDisplayName(File file) {
      String name = file.getName();
      // File.getName is empty for a root such as "/", so the full path is shown instead.
      return name.length() == 0 ? file.getPath() : name;
   }
   
   private File chooseTargetFolder(Shell parent) throws TaskAbortException {
      SettingsStore controller = App.getController();
      // Cancelling the folder dialog throws TaskAbortException. In either branch the folder is
      // then read back from the dialog settings' cache dir.
      if(!controller.getDialogSettings().isUseDefaultDir()) {
            DownloadFolderFacade ff = new DownloadFolderFacade(controller);
            if(!ServiceLocator.getUi().saveDownloadFolder(parent, ff))
               throw new TaskAbortException();
      }
      return controller.getDialogSettings().getCacheDir();
    }


   @Override
   public String getName() {
      // The name is reset on every call, so it follows the current default-directory setting.
      setName(getOperationType());
      return super.getName();
   }
   
   @Override
   protected boolean checkEnabled() throws ItemException {
      ViewItem[] items = getSelection().getItems();
      if(items.length == 0) return false;
      for(ViewItem item: items) {
         if(!item.isPreviewable()) return false;
         AbstractItemNode node = item.getEntity();
         // Remote users, group folders and user roots are excluded even when previewable.
         if(node instanceof RemoteUser || 
            node instanceof GroupFolder || 
            node instanceof UserRoot)
            return false;
      }
      return true;
   }
   
   @Override
   public CellValue getHelpContext() {
      return new ImageLoader("actions/arrow_fat_down.gif");
   }

      
}
