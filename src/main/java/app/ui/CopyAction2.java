/*
 * Copies the selection as link items plus their URL text, so a paste can rebuild links internally
 * or insert plain URLs elsewhere. Both copyNode and collectTransfers fill two parallel lists,
 * transfers and data, where entry i of one belongs to entry i of the other. copyNode then hands
 * these lists to an SWT Clipboard. The action registers under the copy-link id through copyLink,
 * which initFacadeOnly also calls.
 */
package app.ui;

import java.util.ArrayList;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

public class CopyAction2 extends CopyAction {
   
   public StatefulAction copyLink(MainFacade facade2, ViewState state) {
      return super.initStateful(facade2, ActionSet.EDIT_COPY_LINK, state);
   }

   @Override
   protected boolean defaultEnabled() {
      // Without a base entity there is nothing to build a link from, so the action starts
      // disabled.
      if (getSelection().getBaseEntity() == null) {
         return false;
      }
      return true;
   }

   @Override
   protected void copyNode(Folder2 folder) throws ItemException {
      WrappedItem wrappedItem = new WrappedItem(folder);
      ArrayList transfers = new ArrayList();
      ArrayList data = new ArrayList();
      addSingleItem(wrappedItem, transfers, data);
      // The arrays keep list order, so each transfer type stays paired with its data object when
      // written to the clipboard.
      if (transfers.size() > 0) {
         // Put the collected transfers into the clipboard
         Transfer[] transferTypes = (Transfer[]) transfers.toArray(new Transfer[transfers.size()]);
         Object[] dataObjects = data.toArray(new Object[data.size()]);
         Clipboard clipboard = new Clipboard(getDisplay());
         try {
            clipboard.setContents(dataObjects, transferTypes);
         } finally {
            // A new clipboard is created on every call, so it is disposed even when setContents
            // fails.
            clipboard.dispose();
         }
      }
      
   }

   /**
    * Adds the link item and, when its URL resolves, its text form, in that order.
    */
   private void addSingleItem(Item item, ArrayList transfers, ArrayList data)  throws ItemException{
      transfers.add(LanladexLinkTransfer.getInstance());
      transfers.add(TextTransfer.getInstance());
      data.add(new Item[] { LanladexLinkTransfer.toLinkItem(item) });
      try {
        Undeclared.mayThrow(InterruptedException.class);
         data.add(item.resolveNode().buildUrl(true));
      } catch (InterruptedException ie) {
         Thread.currentThread().interrupt();
         // On interrupt the URL was never added to data, so the text transfer is removed to keep
         // both lists the same length, and the interrupt flag is restored.
         transfers.remove(transfers.size() - 1);
      }
   }

   @Override
   protected void collectTransfers(ViewItem[] items, ArrayList transfers, ArrayList data)  throws ItemException{
      transfers.add(LanladexLinkTransfer.getInstance());
      transfers.add(TextTransfer.getInstance());
      data.add(LanladexLinkTransfer.toLinkItems(items));
      try {
         data.add(textOf(items));
      } catch (InterruptedException ie) {
         Thread.currentThread().interrupt();
         transfers.remove(transfers.size() - 1);
      }
   }

   @Override
   protected boolean canCopyFile(ViewItem item) {
      return item.canMove();
   }

   /**
    * Joins each item's URL with CRLF and adds no trailing break, e.g. two items give u1, CRLF, u2.
    * An empty array gives an empty string.
    */
   public static String textOf(ViewItem[] items) throws ItemException, InterruptedException {
      String text = "";
      for (int i = 0; i < items.length; i++) {
         text += (text.length() == 0 ? "" : "\r\n") + items[i].getEntity().buildUrl(true);
      }
      return text;
   }

   @Override
   protected boolean isFocusRestricted() {
      return false;
   }

   @Override
   protected boolean checkEnabled() throws ItemException {
      // Disabled while a text widget has focus or the selection holds a special entry. Otherwise
      // the base class decides.
      if (!FocusedTextActions.isTextFocused(getDisplay()) && !getSelection().hasSpecialEntry()) {
         return super.checkEnabled();
      }
      return false;
   }

   @Override
   public Action2 initFacadeOnly(MainFacade facade, ViewState state) {
      return copyLink(facade, state);
   }
   
}
