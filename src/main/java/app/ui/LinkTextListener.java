package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LinkTextListener extends SelectionAdapter {
	final ButtonPanel owner;

	/**
	 * Constructor.
	 *
	 * @param panel The button panel
	 */
	LinkTextListener(ButtonPanel panel) {
		this.owner = panel;
	}

	/**
	 * Forwards the clicked link.
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		// e.text is the href of the clicked link, passed to the panel's hook, which does nothing
		// unless overridden.
		owner.onLinkClicked(e.text);
	}
}
