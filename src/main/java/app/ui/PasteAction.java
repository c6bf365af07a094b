/*
 * Pastes clipboard contents into the selection's base item, or into a focused text widget.
 * doAction tries sources in a fixed order: internal file items, internal link items, native file
 * paths, text holding item URLs, plain text and finally an image, and the first one present wins.
 * checkEnabled follows a similar order without reading the data, checking focus, time-machine
 * position, rights and available types.
 */
package app.ui;

import java.io.IOException;
import java.util.StringTokenizer;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.ImageData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The paste operation can:
 * <ul>
 * <li> Paste if FocusedTextActions is active.
 * <li> Paste the files given by URL.
 * <li> Paste the files given by path.
 * <li> Paste an image.
 * </ul>
 *  
 */
public class PasteAction extends StatefulAction {
   
   private static final Logger log = LoggerFactory.getLogger(PasteAction.class);    
    
   public StatefulAction pasteWith(MainFacade facade, ViewState state) {
      return super.initStateful(facade, ActionSet.EDIT_PASTE, state);
   }
   
   @Override
   public CellValue getHelpContext() {
      return new ImageLoader("actions/paste.gif");
   }

   @Override
   protected void doAction(Selection selection, int modifiers) throws InterruptedException, ItemException, TaskAbortException, ErrorEvent, NoMatchException {
      // A focused text widget takes the paste before any item logic, so no clipboard is opened on
      // this path.
      if (FocusedTextActions.isTextFocused(getDisplay())) {
         FocusedTextActions.paste(getDisplay());
      } else {
         ViewItem2 item = targetOf(selection);
         Clipboard clipboard = new Clipboard(getDisplay());
         try {
            LanladexFileTransfer transfer = LanladexFileTransfer.getInstance();
            Item[] contents = (Item[]) clipboard.getContents(transfer);
            // if no internal files, check for links
            if (contents == null) {
               Item[] links = (Item[]) clipboard.getContents(LanladexLinkTransfer.getInstance());
               // if also no links, try other transfer types
               if (links == null) {
                  pasteFromClipboard(item, clipboard);               
               } else {
                   // Links stay links only when the target entry can access every linked node.
                   // Otherwise they are copied.
                   DropType dropType = canLink(item.getEntity().getSecuredEntry(), links) ? DropType.LINK : DropType.COPY;
                  item.transferItems(links, dropType);
               }
            } else {
               // cut items may only be moved within the same owner
               if (transfer.isActive()) {
                     // Only the first item's owner is compared with the target's. A cross-owner
                     // cut raises an error instead of moving.
                     if (!contents[0].getOwnerId().equals(item.getEntity().getOwnerId())) {
                        throw new ErrorEvent(Messages2.getString("Error.EditPasteAction.1"));
                     }
                  item.transferItems(contents, DropType.MOVE);
               } else {
                  item.transferItems(contents, DropType.COPY);
               }
            }
         } finally {
            // Disposed on every path, including the ErrorEvent above.
            clipboard.dispose();
         }
      }
   }

   private ViewItem2 targetOf(Selection selection) {
      return selection.getBase();
   }
   
   private void pasteFromClipboard(ViewItem2 item, Clipboard clipboard) throws InterruptedException, ItemException, TaskAbortException, ErrorEvent, NoMatchException {
      // Native file paths take priority over text, and text over an image. With none of them,
      // nothing is pasted.
      String[] files = (String[]) clipboard.getContents(FileTransfer.getInstance());
      if (files == null) {
         String text = (String) clipboard.getContents(TextTransfer.getInstance());
         if (text == null) {
            ImageData image = (ImageData) clipboard.getContents(ImageTransfer.getInstance());
            if (image != null) {
               item.pasteImage(image);
            }
         } else {    // check if paste is from a link
            // Text counts as links only when every token resolves to an item. For example, "u1;
            // u2" yields two items, while one unreadable token makes the whole text paste as plain
            // text.
            Item[] items = toItems(splitPaths(text));
            if (items == null) {    // no link
               item.pasteText(text);
            } else {
               DropType dropType = canLink(item.getEntity().getSecuredEntry(), items) ? DropType.LINK : DropType.COPY;
               item.transferItems(items, dropType);
            }
         }
      } else {    // Pasting files from the file system
         try {
            // pasteWithProgress is tried first. An FsiException falls back to a plain copy
            // transfer of the same paths.
            item.pasteWithProgress(files);
         } catch (FsiException e) {
            try {
               item.transferFiles(files, DropType.COPY);
            } catch (InvalidFileNameException ex) {
               log.error("Pasting files from fsi to exampledrive failed.", ex);
               throw new ErrorEvent(Messages2.getString("Error.FSIPasteFilesFailed.internalError"), ex);
            } catch (FsiIoException ex) {
               log.error("Pasting files from fsi to exampledrive failed.", ex);
               throw new ErrorEvent(Messages2.getString("Error.FSIPasteFilesFailed.internalError"), ex);
            } catch (InterruptedException ex) {
               // An interrupt ends the paste silently with the flag restored. The other failures
               // become an ErrorEvent with a localized message.
               Thread.currentThread().interrupt();               
            } catch (IOException ex) {
               throw new ErrorEvent(Messages2.getString("Error.FSIPasteFilesFailed"), ex);
            }         
         }
      }
   }

   /**
    * Returns true when the target can access each item's resolved node. An empty array gives true.
    */
   private boolean canLink(SecuredEntry target, Item[] items) throws ItemException {
      for (Item item : items) {
         if (!target.canAccess(item.resolveNode())) {
            return false;
         }
      }
      return true;
   }

   @Override
   protected boolean checkEnabled() throws ItemException {
      TimeMachineFilter tmf = getMainFacade().getContentFacade().getTimeMachineFilter();
      // Text focus is checked before the time-machine filter, so text paste stays possible while
      // an older state is shown.
      if (FocusedTextActions.isTextFocused(getDisplay())) {
         return FocusedTextActions.isFocusEditable(getDisplay());
      }
      // When the view shows a state before the latest, item paste is disabled.
      if(tmf.isBeforeLatest()) {
         return false;
      }
      ViewItem2 item = targetOf(getSelection());
      if (item == null) {
         return false;
      }      
      GroupRole rights = item.getRights();
      if (rights == GroupRole.NONE) {
         return false;
      }
      // checkEnabled opens its own clipboard, separate from the one doAction uses, and disposes it
      // in finally.
      Clipboard clipboard = new Clipboard(getDisplay());
      try {
         if (clipboard.getAvailableTypes().length <= 0) {
            return false;
         }

         boolean links = LanladexLinkTransfer.hasSupportedType(clipboard);
         boolean files = LanladexFileTransfer.hasSupportedType(clipboard);
         // Internal links and files share one rule: refused in the my-files home group view,
         // otherwise allowed with ADD_FILES.
         files = files || links;
         // Should not copy or move internal items into the my files home group
         boolean forbiddenTransfer = files && (item.getFacade() instanceof GroupTreeView)
               && ((GroupTreeView) item.getFacade()).getGroup().getKind() == ViewType.MY_FILES_HOME;
         if (forbiddenTransfer) {
            return false;
         } else if (files) {
            return rights.allows(Permission.ADD_FILES);
         } else {
            // Without internal content, paste needs ADD_FILES and a text, file or image type on
            // the clipboard.
            return hasSupportedContent(rights, clipboard);
         }
      } finally {
         clipboard.dispose();
      }
   }

   private boolean hasSupportedContent(GroupRole rights, Clipboard clipboard) {
      if (rights.allows(Permission.ADD_FILES)) {
         for (TransferData transferData : clipboard.getAvailableTypes()) {
            if (TextTransfer.getInstance().isSupportedType(transferData)) {
               return true;
            } else if (FileTransfer.getInstance().isSupportedType(transferData)) {
               return true;
            } else if (ImageTransfer.getInstance().isSupportedType(transferData)) {
               return true;
            }
         }
         return false;
      } else {
         return false;
      }
   }

   /**
    * Returns null as soon as any path is not a valid URL or cannot be fetched, so callers get all
    * items or none. An empty array gives an empty, non-null result.
    */
   private static Item[] toItems(String[] paths) {
      if (paths == null) {
         return null;
      }
      Item[] result = new Item[paths.length];
      for (int i = 0; i < result.length; i++) {
         try {
            if (!UrlBuilder.isValidUrl(paths[i])) {
               return null;
            } else {
               try {
                  UrlBuilder url = new UrlBuilder(paths[i]);
                  result[i] = new WrappedItem(ItemManager.getInstance().fetch(new Path(url.getPath()), false));
               } catch (NoMatchException e) {
                  return null;
               } catch (ItemException e) {
                  return null;
               } catch (SearchException e) {                  
                  return null;
               }
            }
         } catch (InvalidFileNameException e) {
            return null;
         }
      }
      return result;
   }

   private static String[] splitPaths(String paths) {
      if (paths == null) {
         return null;
      }
      // Splits on comma, semicolon and newline and trims each token, skipping empty ones. For
      // example, "a, b" plus a newline and "c" gives a, b and c. CRLF lists such as
      // CopyAction2.textOf builds also split, since trim drops the CR.
      StringTokenizer tokenizer = new StringTokenizer(paths, ",;\n");
      String[] result = new String[tokenizer.countTokens()];
      for (int i = 0; i < result.length; i++) {
         result[i] = tokenizer.nextToken().trim();
      }
      return result;
   }

   @Override
   public Action2 initFacadeOnly(MainFacade facade, ViewState state) {
      return pasteWith(facade,state);
   }

}
