/*
 * Disposes the ImageGrabPanel when the widget this listener is attached to is disposed.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class OwnerDisposeListener implements DisposeListener {
	final ImageGrabPanel owner;

	OwnerDisposeListener(ImageGrabPanel owner) {
		this.owner = owner;
	}

	public void widgetDisposed(DisposeEvent event) {
		owner.dispose();
	}
}
