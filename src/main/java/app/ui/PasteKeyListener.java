package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class PasteKeyListener
implements Listener {
	final CreateIconDialog owner;

	/**
	 * Creates a new listener, enclosed in the given creator.
	 * @param owner the enclosing instance to use as data source
	 */
	PasteKeyListener(CreateIconDialog owner) {
		this.owner = owner;
	}


	/**
	 * Reacts to the Ctrl-V key press and retrieves the image data. Called by the event dispatcher.
	 * @param event the key event
	 */
	public void handleEvent(Event event) {
		// stateMask must equal MOD1 exactly, so Ctrl+Shift+V is ignored. MOD1 is Command on macOS
		// and Ctrl elsewhere.
		if (event.stateMask == SWT.MOD1 && event.keyCode == 'v') {
			owner.pasteImage();
		}
	}
}
