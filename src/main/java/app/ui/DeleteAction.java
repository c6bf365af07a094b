/*
 * Deletes the selected items after choosing a delete mode and getting the user's confirmation.
 * doAction resolves the mode from the selection and flags, groups the items by their container
 * folder, and shows one confirm dialog. Outside bin mode, a large count gets a second prompt. It
 * then shows a progress task, starts an ItemCountWorker over every item, and lets each folder
 * process its own group with one shared synced timestamp. The mode starts from a simple rule and
 * is then passed through every view item's filter until it stops changing. checkEnabled allows the
 * action only for an active, fully editable selection.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteAction extends StatefulAction {
   
   private static final Logger log = LoggerFactory.getLogger(DeleteAction.class);

   @Override
   public Action2 initFacadeOnly(MainFacade mf, ViewState viewState) {
      return super.initStateful(mf, ActionSet.FILE_DELETE, viewState);
   }
   
   @Override
   public CellValue getHelpContext() {
      return new ImageLoader("actions/cross.gif");
   }

   
   @Override
   public void doAction(Selection selection, int flags) throws ItemException,
         TaskAbortException, ErrorEvent {
      log.info("delete action started");
      if(!executeInBackground(flags)) return;
      DeleteMode mode = resolveDeleteMode(selection, flags);
      // The initial mode is never NONE, so NONE here can only come from an item's resolveFilter.
      // Both an empty selection and NONE end the action with an ErrorEvent.
      if(selection.isEmpty()) throw new ErrorEvent(
            Messages2.getString("FileDeleteAction.3"), false);
      if(mode == DeleteMode.NONE) throw new ErrorEvent(
            Messages2.getString("FileDeleteAction.selection"), false); 
      
      // Keys are each item's container folder and values are lists of the selected items in it, so
      // each folder later receives its own batch.
      HashMap map = new HashMap();
      for(ViewItem item: selection.getItems()) {
         addToGroup(map, item.getItem());
      }
      // The dialog is driven by the selection size. The expanded count from countItems is used
      // only for the extra prompt below.
      if(confirmDelete(map, mode, selection.size())) {
         int numberItems = countItems(map);
         // numberItems includes folder contents: deleting one folder whose size holder reports 19
         // counts 1 + 19 = 20, which triggers this second prompt. Declining throws
         // TaskAbortException.
         if(numberItems >= 20 && mode != DeleteMode.MOVE_TO_BIN) {
            if(!ServiceLocator.getUi()
               .confirm(null, Messages2.getString("FileDeleteAction.many.title"),
                  Messages2.getString("FileDeleteAction.many.2", numberItems)
                  + "\n" + Messages2.getString("FileDeleteAction.all.3")))
               throw new TaskAbortException();
         }
         ProgressTask progress = new ProgressTask(getLabel(), 
            Messages2.getString("FileDeleteAction.DeletingItems", numberItems));
         ServiceLocator.getUi().showProgress(getWindowShell(), progress);
         try {
            ArrayList itemNodes = new ArrayList();
            for(ArrayList items: (Collection<ArrayList>) map.values()) {
               itemNodes.addAll(items);
            }
            // The counting worker is started over the flattened list of all groups before any
            // folder begins processing.
            new ItemCountWorker(itemNodes, progress).start();
            // The timestamp is taken once so every folder's batch is processed with the same time.
            long syncTimestamp = Clock2.getSyncedTime();
            for(Map.Entry<Folder2, ArrayList> entry: (Set<Map.Entry>) map.entrySet()) {
               ArrayList items = entry.getValue();
               entry.getKey().processItems(progress, mode, syncTimestamp, true, items);
            }
         }catch(CacheException ex) {
            progress.exception(wrapException(ex));
         }finally {
            progress.done();
         }
      }
   }
   
   /**
    * Every grouped item counts as 1. Items that resolve to a Folder2 also add that folder's
    * size-holder count.
    */
   private int countItems(HashMap map) {
      int numberOfItems = 0;
      for(ArrayList<Item> items: (Collection<ArrayList<Item>>) map.values()) {
         for(Item item: items) {
            try {
               // The increment comes before resolution, so an item whose resolution throws
               // ItemException still counts once.
               ++numberOfItems;
               // DirectLink items are counted only as themselves; the contents of what they point
               // to are not added.
               if(!(item instanceof DirectLink)) {
                  if(item.resolveNode() instanceof Folder2) {
                     numberOfItems += ((Folder2) item.resolveNode()).newSizeHolder().getCount();
                  }
               }
            }catch(ItemException e) {
               //skip counting
            }
         }
      }
      return numberOfItems;
   }

   /**
    * Builds message keys from the item kind and mode, shows a single confirm dialog, and returns
    * the user's answer.
    */
   private boolean confirmDelete(HashMap map, DeleteMode mode, int selectionSize) {
      boolean confirmed = false;
      int itemCount = 0;
      
      String namespace = "", group = "";
      if (selectionSize == 1) {      
         // With a selection of one, the only item is the first element of the first (and only)
         // group.
         Item item = (Item)((ArrayList) map.values().iterator().next()).iterator().next();
         // folder, file, link
         String itemCountIndicator = isFolder(item) ? "folder" : isLink(item) ? "link" : "file";
         // Example: one folder moved to the bin gives title key "FileDeleteAction.folder.1" and
         // message key "FileDeleteAction.folder.MOVE_TO_BIN.DeleteFolder.AskAgain", formatted with
         // the item's name.
         group = "FileDeleteAction." + itemCountIndicator + "." + "1";
         namespace = "FileDeleteAction." + itemCountIndicator + "." + getModeName(mode)
            + "." + getDeleteKind(item) + "." + "AskAgain";
      
         if (mode == DeleteMode.MOVE_TO_BIN) {
            confirmed = ServiceLocator.getUi().confirm(getWindowShell(),
               Messages2.getString(group),
               Messages2.getString(namespace, item.getNameString()));
         } else {
            // Outside bin mode, the "all.3" line is appended beneath the main message; the same
            // holds for the multiple-item branch.
            confirmed = ServiceLocator.getUi().confirm(getWindowShell(),
               Messages2.getString(group),
               Messages2.getString(namespace, item.getNameString()) + "\n" + Messages2.getString("FileDeleteAction.all.3"));
         }
      } else {
         // Example: five items deleted directly use "FileDeleteAction.multiple.DIRECT.AskAgain",
         // formatted with 5.
         group = "FileDeleteAction.multiple.title";
         namespace = "FileDeleteAction.multiple." + getModeName(mode) + "." + "AskAgain";
         if (mode == DeleteMode.MOVE_TO_BIN) {
            confirmed = ServiceLocator.getUi().confirm(getWindowShell(),
               Messages2.getString(group),
               Messages2.getString(namespace, selectionSize));
         } else {
            confirmed = ServiceLocator.getUi().confirm(getWindowShell(),
               Messages2.getString(group),
               Messages2.getString(namespace, selectionSize) + "\n" + Messages2.getString("FileDeleteAction.all.3"));
         }
      }
      return confirmed;
      
   }

   private String getDeleteKind(Item item) {
      if(isFolder(item)) return "DeleteFolder";
      else if(isLink(item)) return "DeleteLink";
      else return "DeleteFile";
   }

   /**
    * Every mode other than MOVE_TO_BIN, including REMOVE_FROM_BIN, yields the DIRECT key segment,
    * so each message exists in only two mode variants.
    */
   private String getModeName(DeleteMode mode) {
      if(mode == DeleteMode.MOVE_TO_BIN) return DeleteMode.MOVE_TO_BIN.name();
      else return DeleteMode.DIRECT.name();
   }

   private boolean isFolder(Item item) {
      return item.getId().isContainerType();
   }
   
   /**
    * This tests the id's type code, unlike containsLink, which tests for the Link4 class.
    */
   private boolean isLink(Item item) {
      return item.getId().matchesType((byte) 19);
   }

   /**
    * Appends the item to the list for its container, creating that list the first time the folder
    * is seen. Grouping relies on Folder2's equals and hashCode as HashMap keys.
    */
   private void addToGroup(HashMap map, Item item) throws ItemException {
      Folder2 folder = item.getContainer();
      ArrayList group = (ArrayList) map.get(folder);
      if(group == null) {
         group = new ArrayList<Item>();
         map.put(folder, group);
      }
      group.add(item);
   }
   
   @Override
   protected boolean checkEnabled() {
      Selection selection = getSelection();
      if(selection.isEmpty()) return false;
      // An inactive selection disables the action, and so does a single item that cannot be
      // edited.
      if(selection.isActive()) {
         for(ViewItem item: selection.getItems()) {
            if(!item.canEdit()) return false;
         }
         TimeMachineFilter f = getMainFacade().getContentFacade().getTimeMachineFilter();
         // While the time-machine filter is visible and set before the latest state, deletion is
         // disabled.
         if(f.isVisible() && f.isBeforeLatest()) return false;
         return true;
      }
      return false;
   }
   
   private DeleteMode resolveDeleteMode(Selection selection, int flags) throws ItemException {
      // Setting bit 0x20000 in flags makes the mode start as DIRECT instead of MOVE_TO_BIN.
      boolean binOverridden = (flags & 0x20000) != 0;
      
      DeleteMode previousMode = DeleteMode.NONE;
      DeleteMode mode;
      // The all-locked check takes precedence: if every node reports isLocked, the mode is
      // REMOVE_FROM_BIN even when the flag bit is set or links are present.
      if(allInBin(selection))
         mode = DeleteMode.REMOVE_FROM_BIN;
      else if(binOverridden || containsLink(selection))
         mode = DeleteMode.DIRECT;
      else {
         mode = DeleteMode.MOVE_TO_BIN;
      }
      // Because previousMode starts as NONE and the initial mode is never NONE, at least one pass
      // runs. If a pass changes MOVE_TO_BIN to DIRECT, a second pass runs and stops once DIRECT
      // comes back unchanged.
      while(mode != previousMode) {
         previousMode = mode;
         mode = nextDeleteMode(selection, mode);
      }
      return mode;  
   }
   
   private boolean containsLink(Selection selection) {
      for(Item item: selection.getNodes()) {
         if(item instanceof Link4) return true;
      }
      return false;
   }

   private boolean allInBin(Selection selection) throws ItemException {
      for(Item item: selection.getNodes()) {
         if(!item.isLocked()) return false;
      }
      return true;
   }

   /**
    * Threads the mode through the items in selection order, each item's resolveFilter receiving
    * the previous item's result.
    */
   private DeleteMode nextDeleteMode(Selection selection, DeleteMode currentMode) 
   throws ItemException {
      DeleteMode mode = currentMode;
      for(ViewItem item: selection.getItems()) {
         mode = item.resolveFilter(mode);
      }
      return mode;
   }
}
