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
 * Paste to folder action for file explorer
 **/
public class PasteToFolderAction extends StatefulAction {

	private static final Logger log = LoggerFactory.getLogger(PasteAction.class);

	/**
	 * Initializes the paste action.
	 * 
	 * @param facade
	 *            The file explorer facade.
	 * @param state
	 *            File explorer state.
	 * @return The initialized paste action.
	 */
	public StatefulAction createPasteAction(MainFacade facade, ViewState state) {
		return super.initStateful(facade, ActionSet.EDIT_PASTE_TO_FOLDER, state);
	}


	/**
	 * @see app.ui.Action2#getHelpContext()
	 */
	@Override
	public CellValue getHelpContext() {
		return new ImageLoader("actions/paste.gif");
	}

	/**
	 * @see app.ui.Action2#getName()
	 */
	@Override
	public String getName() {
		// The folder-specific label, with the shortcut after a tab, is used only for a single
		// selected folder that is not a UserRoot. Any other selection, or an ItemException, falls
		// back to the plain action id.
		Selection selection = getSelection();
		if (selection.isSingle()) {
			ViewItem2 item = selection.getSingleItem();
			try {
				if (item.getEntity() instanceof Folder2 && !(item.getEntity() instanceof UserRoot))
					return Messages2.getString("EditPasteToFolderAction.1", Formatter.escapeAmpersand(((Folder2) item
							.getEntity()).getShortName(true)))
							+ '\t' + formatAccelerator(getDefaultFolderName());
			} catch (ItemException ex) {
				// ignore
			}

		}
		return ActionSet.EDIT_PASTE_TO_FOLDER;
	}

	/**
	 * Returns the configured paste shortcut with a leading "@" removed, for the accelerator part
	 * of the label.
	 */
	private String getDefaultFolderName() {
		String key = ServiceLocator.getService(ShortcutKeys.class).getPasteShortcut();
		if (key.startsWith("@")) //$NON-NLS-1$
			// strip @
			key = key.substring(1);
		return key;
	}

	/**
	 * @see StatefulAction#doAction(app.ui.Selection, int)
	 */
	@Override
	protected void doAction(Selection selection, int majorActionFlags) throws InterruptedException, ItemException,
	TaskAbortException, ErrorEvent, NoMatchException {
		// Does nothing while a text control has focus; checkEnabled returns false in the same
		// case.
		if (FocusedTextActions.isTextFocused(getDisplay()))
			// no action
			return;

		// Null unless the selection is a single non-root folder; checkEnabled returns false when
		// it is null.
		ViewItem2 destination = getPasteTarget(selection);

		// The clipboard is disposed in the finally block on every path, including thrown feedback.
		Clipboard cb = new Clipboard(getDisplay());
		try {
			LanladexFileTransfer tx = LanladexFileTransfer.getInstance();
			// Precedence: internal item files, then internal item links, then the system formats
			// handled by pasteFromClipboard.
			Item[] files = (Item[]) cb.getContents(tx);
			if (files == null) {
				Item[] links = (Item[]) cb.getContents(LanladexLinkTransfer.getInstance());
				// Links are pasted as links only if the destination can access every linked item;
				// otherwise they are copied.
				if (links == null)
					pasteFromClipboard(destination, cb);
				else
					destination.transferItems(links, canPasteAll(destination.getEntity().getSecuredEntry(), links) ? DropType.LINK
							: DropType.COPY);
			}
			else if (tx.isActive()) {
				// When the transfer is active, the items are moved. A move is refused with a
				// message unless the owner matches the destination's owner, and only files[0] is
				// compared.
				if (!files[0].getOwnerId().equals(destination.getEntity().getOwnerId()))
					throw new ErrorEvent(Messages2.getString("Error.EditPasteAction.1")); //$NON-NLS-1$
				destination.transferItems(files, DropType.MOVE);
			}
			else {
				destination.transferItems(files, DropType.COPY);
			}
		} finally {
			cb.dispose();
		}
	}

	/**
	 * Returns the selected item only for a single Folder2 that is not a UserRoot. Returns null
	 * otherwise, including when getEntity throws.
	 */
	private ViewItem2 getPasteTarget(Selection selection) {
		// get paste target (single folder)
		ViewItem2 destination = null;
		if (selection.isSingle()) {
			ViewItem2 item = selection.getSingleItem();
			try {
				if (item.getEntity() instanceof Folder2 && !(item.getEntity() instanceof UserRoot))
					destination = item;
			} catch (ItemException ex) {
				// ignore
			}
		}
		return destination;
	}

	/**
	 * Tries a file list, then text, then an image. If none is present, nothing is pasted.
	 */
	private void pasteFromClipboard(ViewItem2 destination, Clipboard clipboard) throws InterruptedException,
	ItemException, TaskAbortException, ErrorEvent, NoMatchException {
		String[] files = (String[]) clipboard.getContents(FileTransfer.getInstance());
		if (files == null) {
			String text = (String) clipboard.getContents(TextTransfer.getInstance());
			if (text == null) {
				ImageData image = (ImageData) clipboard.getContents(ImageTransfer.getInstance());
				if (image != null)
					destination.pasteImage(image);
			}
			else {
				// text may hold a list of item urls
				Item[] sources = toFileObjects(splitPaths(text));
				// A text made only of separators yields no tokens, so sources is an empty array,
				// not null, and goes to transferItems.
				if (sources == null)
					destination.pasteText(text);
				else {
					destination.transferItems(sources, canPasteAll(destination.getEntity().getSecuredEntry(), sources) ? DropType.LINK
							: DropType.COPY);
				}
			}
		}
		else {
			// If pasteWithProgress throws FsiException, the files are copied with transferFiles
			// instead. Name and I/O failures from that copy become ErrorEvents, and an
			// interrupt ends the paste quietly.
			try {
				destination.pasteWithProgress(files);
			} catch (FsiException fsiError) {
				try {
					destination.transferFiles(files, DropType.COPY);
				} catch (InvalidFileNameException e) {
					log.error("Pasting files from fsi to nimbo failed.", e);
					throw new ErrorEvent(Messages2.getString("Error.FSIPasteFilesFailed.internalError"), e);
				} catch (FsiIoException ex) {
					log.error("Pasting files from fsi to nimbo failed.", ex);
					throw new ErrorEvent(Messages2.getString("Error.FSIPasteFilesFailed.internalError"), ex);
				} catch (InterruptedException ie) {
					// The interrupt flag is set again because the exception is swallowed here.
					Thread.currentThread().interrupt(); // restore interrupted status
				} catch (IOException e) {
					throw new ErrorEvent(Messages2.getString("Error.FSIPasteFilesFailed"), e);
				}
			}
		}
	}

	/**
	 * True only if the rights can access every resolved source node; an empty array gives true.
	 */
	private boolean canPasteAll(SecuredEntry para_rights, Item[] sources) throws ItemException {
		for (Item source : sources)
			if (!para_rights.canAccess(source.resolveNode()))
				return false;
		return true;
	}

	/**
	 * @see StatefulAction#checkEnabled()
	 */
	@Override
	protected boolean checkEnabled() throws ItemException {
		TimeMachineFilter filter = getMainFacade().getContentFacade().getTimeMachineFilter();
		if (FocusedTextActions.isTextFocused(getDisplay()))
			// no action
			return false;
		// Paste is disabled while the view shows a state before the latest one.
		if (filter.isBeforeLatest()) // disabled in time machine folders
			return false;
		ViewItem2 destination = getPasteTarget(getSelection());
		if (destination == null)
			return false;

		if (destination.getFacade() instanceof GroupTreeView) {
			GroupTreeView tab = (GroupTreeView) destination.getFacade();
			switch (tab.getGroup().getKind()) {

			case MY_FILES_HOME:
				// paste is disabled in the home of my files
				return false;
			default:
				break;
			}
		}

		GroupRole rights = destination.getRights();
		if (rights == GroupRole.NONE)
			return false;

		Clipboard cb = new Clipboard(getDisplay());
		try {
			// check if content contained in clipboard allows using paste
			if (cb.getAvailableTypes().length <= 0)
				return false;
			boolean weTransfer = LanladexFileTransfer.hasSupportedType(cb)
					|| LanladexLinkTransfer.hasSupportedType(cb);
			if (weTransfer)
				return rights.allows(Permission.ADD_FILES);
			return hasPasteableContent(rights, cb);
		} finally {
			cb.dispose();
		}
	}

	/**
	 * True only with ADD_FILES and at least one clipboard type that pasteFromClipboard can read:
	 * text, files or an image.
	 */
	private boolean hasPasteableContent(GroupRole rights, Clipboard cb) {
		// other contents
		if (rights.allows(Permission.ADD_FILES)) {
			for (TransferData data : cb.getAvailableTypes()) {
				if (TextTransfer.getInstance().isSupportedType(data))
					return true;

				if (FileTransfer.getInstance().isSupportedType(data))
					return true;

				if (ImageTransfer.getInstance().isSupportedType(data))
					return true;
			}
		}
		return false;
	}

	/**
	 * All or nothing: returns null if any path is not an item URL or cannot be fetched. An empty
	 * array gives an empty array.
	 */
	private static Item[] toFileObjects(String[] paths) throws ItemException, ItemConflictException {
		if (paths == null)
			return null;
		Item[] files = new Item[paths.length];
		for (int i = 0; i < files.length; i++) {
			try {
				if (UrlBuilder.isItemUrl(paths[i]))
					files[i] = new WrappedItem(ItemManager.getInstance().fetch(
							new Path(paths[i]), false));
				else
					return null;
			} catch (InvalidFileNameException e) {
				return null;
			}
		}
		return files;
	}

	/**
	 * Splits on comma, semicolon and newline and trims each token. Runs of separators give no
	 * empty tokens, so "a, b;\nc" becomes ["a", "b", "c"].
	 */
	private static String[] splitPaths(String text) {
		if (text == null)
			return null;
		StringTokenizer st = new StringTokenizer(text, ",;\n");
		String[] paths = new String[st.countTokens()];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = st.nextToken().trim();
		}
		return paths;
	}

	@Override
	public Action2 initFacadeOnly(MainFacade facade, ViewState state) {
		return createPasteAction(facade, state);
	}

}
