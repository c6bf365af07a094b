package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Standard item selection listener for the list, configures the button row.
 */
class ItemSelectionListener2
implements SelectionListener {
	/** The enclosing instance. */
	final ItemListPanel panel;

	/**
	 * Creates a new listener, Java requirement.
	 * @param context the enclosing instance
	 */
	ItemSelectionListener2(ItemListPanel context) {
		this.panel = context;
	}


	/**
	 * Called by the event dispatcher on a selection event.
	 * @param e the selection details
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		// Default selection keeps OK enabled and sets the file button as a plain selection does.
		panel.getButtonPanel().getOkButton().setEnabled(true);
		widgetSelected(e);
	}
	

	/**
	 * Called by the event dispatcher on a selection event.
	 * <p>Enables/disables the activated buttons.</p>
	 * @param e the selection details
	 */
	public void widgetSelected(SelectionEvent e) {
		panel.getButtonPanel().getOkButton().setEnabled(true);
		TableItem[] selection = panel.itemTable.getSelection();
		// Only the first selected item decides. The file button is enabled only when its data is a
		// file-backed Thumbnail2; data of another type throws ClassCastException.
		if (selection.length != 0) {
			if ((Thumbnail2) selection[0].getData() != null
				&& ((Thumbnail2) selection[0].getData()).isFileBacked()) {
				panel.fileButton.setEnabled(true);
			} else {
				panel.fileButton.setEnabled(false);
			}
		} else {
			panel.fileButton.setEnabled(false);
		}
	}
}
