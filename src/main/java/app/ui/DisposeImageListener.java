/*
 * Releases an ImageHandle when the widget it is registered on is disposed, so the image lives
 * exactly as long as that widget.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeImageListener implements DisposeListener {

	final TradePropertiesComposite outer;
	private final ImageHandle image;

	DisposeImageListener(TradePropertiesComposite outer, ImageHandle image) {
		this.outer = outer;
		this.image = image;
	}

	public void widgetDisposed(DisposeEvent arg0) {
		image.dispose();
	}
}
