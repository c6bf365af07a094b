package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Listener;

class FilterRemovalListener implements DisposeListener {
	final CreateIconDialog owner;
	private final Listener filter;

	/**
	 * @param owner the enclosing instance to use as data source
	 * @param listener the listener
	 */
	FilterRemovalListener(CreateIconDialog owner, Listener listener) {
		this.owner = owner;
		this.filter = listener;
	}

	public void widgetDisposed(DisposeEvent e) {
		// This must be the same listener instance that was added; otherwise the display-wide
		// filter stays registered after the dialog is gone.
		owner.getDisplay().removeFilter(SWT.KeyDown, filter);
	}
}
