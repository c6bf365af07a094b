package app.ui;

import java.util.ArrayList;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * In the file list dialog (DialogManager.showFileList) the message shows one item per line; a
 * double click on a line selects that item in the window and closes the dialog.
 */
class ItemDoubleClickListener extends MouseAdapter {
	final DialogManager owner;

	private final ErrorMessageDialog dialog;

	private final ArrayList items;

	private final MainFacade window;

	ItemDoubleClickListener(DialogManager owner, ErrorMessageDialog dialog, ArrayList items, MainFacade window) {
		this.owner = owner;
		this.dialog = dialog;
		this.items = items;
		this.window = window;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		int line = dialog.messageField.getCaretLineNumber();
		if (line < 0 || line >= items.size()) {
			return;
		}
		Object item = items.get(line);
		if (item instanceof AbstractItemNode) {
			window.selectItem((AbstractItemNode) item);
			dialog.messageField.getShell().close();
		}
	}
}
