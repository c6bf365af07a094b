/*
 * Puts the selected items on the clipboard twice: as internal file items marked not-cut, and as
 * native file paths, so they can be pasted inside the application or into other programs. The
 * internal entry is always added. The path entry is added only when every path could be read.
 */
package app.ui;

import java.util.ArrayList;

import org.eclipse.swt.dnd.FileTransfer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Copies the selected items to the clipboard, both as internal items and as platform-native file paths.
 */
public class CopyFileAction extends CopyAction {
   
   private static final Logger log = LoggerFactory.getLogger(CopyFileAction.class); 
    
   @Override
   public Action2 initFacadeOnly(MainFacade facade, ViewState state) {
      return super.initStateful(facade, ActionSet.EDIT_COPY_FILE, state);
   }
   
   @Override
   public String getName() {
      // The label follows the focus restriction reported by the base class, with any @ marker
      // removed.
      if (isFocusRestricted()) {
         return ActionSet.EDIT_COPY_TEXT.replace("@", "");
      } else {
         return ActionSet.EDIT_COPY_FILE.replace("@", "");
      }
   }

   @Override
   protected void collectTransfers(ViewItem[] items, ArrayList transfers, ArrayList data) {
      addInternalTransfer(items, transfers, data);
      try {
         addFileTransfer(items, transfers, data);
      } catch (ItemException e) {
         log.warn("addSystemFiles", e);
      }
   }

   private void addInternalTransfer(ViewItem[] items, ArrayList transfers, ArrayList data) {
      LanladexFileTransfer transfer = LanladexFileTransfer.getInstance();
      // False marks a plain copy. CutAction sets true, and PasteAction moves instead of copying
      // when it finds the flag set.
      transfer.setActive(false);
      transfers.add(transfer);
      data.add(LanladexFileTransfer.toFileItems(items));
   }

   private void addFileTransfer(ViewItem[] items, ArrayList transfers, ArrayList data) throws ItemException {
      try {
         String[] paths = new String[items.length]; 
         for (int i = 0; i < items.length; i++) {
            paths[i] = items[i].getPath();
         }
         // Added only after all paths are read, so a LoadException or interrupt leaves both lists
         // untouched and still paired.
         transfers.add(FileTransfer.getInstance());
         data.add(paths);
      } catch (LoadException e) {       
         log.warn("addSystemFiles", e);
      } catch (InterruptedException ie) {
         Thread.currentThread().interrupt();
      }
   }

   @Override
   protected boolean canCopyFile(ViewItem item) {
      if(!item.canCopy()) return false;
      if(item.isBlocked()) return false;
      return true;
   }
}
