package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * The Paste button event listener.
 */
class PasteButtonListener
implements SelectionListener {
	/** The enclosing instance serving as data source. */
	final CreateIconDialog owner;

	/**
	 * Creates a new listener for the given model.
	 * @param owner the enclosing instance serving as data source
	 */
	PasteButtonListener(CreateIconDialog owner) {
		this.owner = owner;
	}


	/**
	 * Not used.
	 * @param event the selection event details
	 */
	public void widgetDefaultSelected(SelectionEvent event) {
		/* not used */
	}


	/**
	 * Called by the event dispatcher after a selection event. 
	 * <p>Retrieves the current clipboard contents and sets the model's image if discernible.</p>
	 * @param event the selection event details
	 */
	public void widgetSelected(SelectionEvent event) {
		// Takes the same path as Ctrl-V. If the clipboard holds neither image data nor a readable
		// image file, nothing happens.
		owner.pasteImage();
	}
}
