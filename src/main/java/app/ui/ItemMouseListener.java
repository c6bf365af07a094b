package app.ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Standard mouse listener for the list, initiates an action.
 */
class ItemMouseListener
implements MouseListener {
	/** The enclosing instance. */
	final ItemListPanel panel;

	/**
	 * Creates a new listener, Java requirement.
	 * @param context the enclosing instance
	 */
	ItemMouseListener(ItemListPanel context) {
		this.panel = context;
	}


	/**
	 * Called by the event dispatcher when a double-click occurs.
	 * @param e the mouse event details
	 */
	public void mouseDoubleClick(MouseEvent e) {
		// A double-click anywhere in the list runs the button panel's default action.
		panel.getButtonPanel().onOk();
	}


	/**
	 * Nothing to be done.
	 * @param e the mouse event details
	 */
	public void mouseDown(MouseEvent e) { /* No action */ }


	/**
	 * Nothing to be done.
	 * @param e the mouse event details
	 */
	public void mouseUp(MouseEvent e) { /* No action */ }
}
