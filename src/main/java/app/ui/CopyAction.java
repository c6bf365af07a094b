/*
 * Base for copy actions that either let a focused text widget do the copy or put the selection on
 * the SWT clipboard. Subclasses supply transfer types and data through collectTransfers and decide
 * per item with canCopyFile. They may override copyNode and defaultEnabled for the case where
 * nothing is selected. checkEnabled combines these checks with the editing state of the content
 * facade.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.SWTError;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * Base action that copies the selection to the clipboard.
 */
public abstract class CopyAction extends StatefulAction {
	public static final Object lock = new Object();

	public CellValue getHelpContext() {
		return new ImageLoader("actions/copy.gif");
	}

	private ViewItem[] selectedFiles(Selection selection) {
		return selection.getItems();
	}

	protected void doAction(final Selection selection, int id) throws ItemException, ErrorEvent {
		// When a focused text widget performs the copy itself, the clipboard is left alone.
		if (isClipboardBlocked())
			return;
		if (selection.isEmpty())
			copyNode(selection.getBaseEntity());
		else
			copyFiles(selectedFiles(selection));
	}

	public static void copyToClipboard(final Display display, String text) {
		final Clipboard clipboard = new Clipboard(display);
		final String data = text;
		final TextTransfer textTransfer = TextTransfer.getInstance();
		try {
			clipboard.setContents(new String[] { data }, new Transfer[] { textTransfer });
		} finally {
			// Disposing in finally releases the native clipboard even when setContents throws.
			clipboard.dispose();
		}
	}

	protected boolean isClipboardBlocked() {
		return FocusedTextActions.copy(getDisplay());
	}

	protected void copyNode(Folder2 node) throws ItemException {
	}

	protected void copyFiles(ViewItem[] selection) throws ItemException, ErrorEvent {
		ArrayList transfers = new ArrayList();
		ArrayList datas = new ArrayList();
		collectTransfers(selection, transfers, datas);

		// The lists are parallel, so data entry i belongs to transfer i; when collectTransfers
		// adds nothing, the clipboard is not touched.
		if (transfers.size() > 0) {
			final Transfer[] transferArray = (Transfer[]) transfers.toArray(new Transfer[transfers.size()]);
			final Object[] dataArray = datas.toArray(new Object[datas.size()]);
			try {
				final Clipboard clipboard = new Clipboard(getDisplay());
				try {
					clipboard.setContents(dataArray, transferArray);
				} finally {
					clipboard.dispose();
				}
			} catch (SWTError e) {
				throw new ErrorEvent(Messages2.getString("AbstractCopyAction.error", //$NON-NLS-1$
						getName(), Arrays.toString(dataArray), Arrays.toString(transferArray)), e);
			}
		}
	}

	/**
	 * Fills in the transfer types and the matching data to be put on the clipboard.
	 */
	protected abstract void collectTransfers(ViewItem[] selection, ArrayList transferTypes, ArrayList data)
			throws ItemException;

	protected boolean checkEnabled() throws ItemException {
		final boolean copySelectionOrNode;
		if (isFocusRestricted())
			copySelectionOrNode = true;
		else if (getSelection().isEmpty())
			copySelectionOrNode = defaultEnabled();
		else
			copySelectionOrNode = allFilesCopyable();
		// Copying is refused while the content is being edited with the selection locked.
		return copySelectionOrNode && (!getMainFacade().getContentFacade().isEditing() || !getMainFacade()
				.getContentFacade().isSelectionLocked());
	}

	protected boolean isFocusRestricted() {
		return FocusedTextActions.isTextFocused(getDisplay());
	}

	protected boolean defaultEnabled() {
		return false;
	}

	private boolean allFilesCopyable() {
		// An inactive selection is never copyable, while an active selection with no items passes
		// the loop and counts as copyable.
		if (!getSelection().isActive())
			return false;
		ViewItem filesSelected[] = getSelection().getItems();
		for (ViewItem file : filesSelected)
			if (!canCopyFile(file))
				return false;
		return true;
	}

	protected abstract boolean canCopyFile(ViewItem abstractviewItem);
}
