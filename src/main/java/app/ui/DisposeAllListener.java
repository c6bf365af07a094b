/*
 * When its widget is disposed, disposes every image handle in the controller's statusIcons and
 * removes each one through the iterator. This leaves the collection empty, so a later pass finds
 * nothing to dispose twice.
 */
package app.ui;

import java.util.Iterator;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeAllListener implements DisposeListener {
final FolderTree controller; // $codepro.audit.disable

	DisposeAllListener(FolderTree controller) {
	this.controller = controller;
	}

	public void widgetDisposed(DisposeEvent e) {
		for (Iterator it = controller.statusIcons.iterator(); it.hasNext();) {
			ImageHandle img = (ImageHandle) it.next();
			img.dispose();
			it.remove();
		}
	}
}
