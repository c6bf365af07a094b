/*
 * Export task started by DownloadAction that adds UI handling on top of FriendExporter. Before
 * overwriting a file it asks the user, and caches the answer so an "always" choice applies to the
 * remaining files. When export starts, it shows a notification naming the items and stores the
 * target folder as the last download location.
 */
package app.ui;

import java.io.File;
import java.util.List;

import org.eclipse.swt.widgets.Display;

class DownloadTask extends FriendExporter {
   final DownloadAction action;
   private final OpenFileProgress progress;
   private final Display display;
   private final File targetFolder;

   
   DownloadTask(
      DownloadAction action, ProgressTask progress, List items, 
      File targetFolder, long realSpace, OpenFileProgress dialog, Display display, File targetFile) {
      super(progress, items, targetFolder, realSpace);
      this.action = action;
      this.progress = dialog;
      this.display = display;
      this.targetFolder = targetFile;
   }

   /**
    * Null until the first prompt, then reused across all files of this task.
    */
   private ConfirmChoice overwriteDecision;

   @Override
   protected File resolveTargetFile(File alternativeName) {
      // The prompt appears when there is no answer yet or when the last answer was not "always". A
      // non-yes answer returns null instead of the file.
      if(overwriteDecision == null || !overwriteDecision.isAlways()) {
         AgainQuestionDialog dialog = new AgainQuestionDialog(
            Messages2.getString("Exporter.AgainQuestion.Title"), 
            Messages2.getString("Exporter.questionoverride", alternativeName.getName()), false);
         ServiceLocator.getUi().askAgain(progress.getCallback().getControl(),  
            dialog);
         overwriteDecision = dialog.getResult();                  
      }
      return overwriteDecision.isYes() ? alternativeName : null;
   }

   @Override
   protected void onExportStart(List linkedItems, File targetFolder) {
      if(targetFolder != null) {
         //notifications
         String selected = "";
         for(Item item: (List<Item>)linkedItems) {
            selected += item.getNameString() + ", ";
         }
         // Removes the trailing ", ": items "A" and "B" give "A, B, " and then "A, B".
         selected = selected.substring(0, selected.length() - 2);
         if(Notification2.isEnabled()) {
            // The notification receives the folder stored at construction, while the status facade
            // below receives the folder passed to this call.
            OpenFileActivation activation = new OpenFileActivation(this, 
               Messages2.getString("FileDownloadAction.Download.Title"), 
               selected, display, this.targetFolder);
            ServiceLocator.getUi().showNotification(activation);
         }
         action.getMainFacade().getStatusFacade().setLastDownloadFile(targetFolder);
      }
   }
}
