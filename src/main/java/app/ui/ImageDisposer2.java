/*
 * Disposes its image when the widget it listens on is disposed; DownloadRow registers one on its
 * table item for each scaled 16x16 copy.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;

class ImageDisposer2 implements DisposeListener {

	private final Image image;
final DownloadRow owner;

	ImageDisposer2(DownloadRow owner, final Image image) {
		this.owner = owner;
		this.image = image;
	}

	public void widgetDisposed(final DisposeEvent e) {
		image.dispose();
	}

}
