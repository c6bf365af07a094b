/*
 * Cuts the selection by putting the plain items on the clipboard with the internal file transfer
 * marked active. PasteAction turns that flag into a move within the same owner.
 */
package app.ui;

import java.util.ArrayList;

public class CutAction extends CopyAction {

   public StatefulAction cutWith(MainFacade facade, ViewState state) {
      return super.initStateful(facade, ActionSet.EDIT_CUT, state);
   }

   @Override
   public CellValue getHelpContext() {
      return new ImageLoader("actions/cut.gif");
   }

   @Override
   protected boolean isClipboardBlocked() {
      // Delegates to FocusedTextActions.cut, whose result decides whether the item cut is blocked.
      return FocusedTextActions.cut(getDisplay());
   }

   @Override
   protected void collectTransfers(ViewItem[] items, ArrayList transfers, ArrayList data) {
      // Unlike CopyFileAction, only internal items are offered here, with no native file paths.
      Item[] files = new Item[items.length];
      for (int i = 0; i < files.length; i++) {
         files[i] = items[i].getItem();
      }
      LanladexFileTransfer transfer = LanladexFileTransfer.getInstance();
      transfer.setActive(true); // marked as cut, so pasting moves the items
      transfers.add(transfer);
      data.add(files);
   }

   @Override
   protected boolean canCopyFile(ViewItem item) {
      return item.canExpand();
   }

   @Override
   public Action2 initFacadeOnly(MainFacade facade, ViewState state) {
      return cutWith(facade,state);
   }
}
