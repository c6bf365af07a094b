/*
 * Paints a zoomable image with a square crop frame of side margin centred on the canvas, and draws
 * a preview of the framed region into that frame. The image is shifted by the host's offsetX and
 * offsetY and scaled by zoom. Until the host is initialized, the canvas is only filled with the
 * background colour.
 */
package app.ui;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

class ImagePaintListener implements PaintListener {
	private final int margin;
	final ImageGrabPanel host;

	ImagePaintListener(ImageGrabPanel panel, int margin) {
		host = panel;
		this.margin = margin;
	}

	public void paintControl(PaintEvent event) {
		if (host.isInitialized()) {
			Rectangle bounds = host.image.getBounds();
			Point size = host.canvas.getSize();
			double scaledWidth = Math.round(host.image.getBounds().width * host.zoom);
			double scaledHeight = Math.round(host.image.getBounds().height * host.zoom);
			event.gc.drawImage(host.image, 0, 0, bounds.width, bounds.height, (size.x - margin) / 2 - host.offsetX, (size.y - margin) / 2 - host.offsetY, (int) scaledWidth, (int) scaledHeight);
			event.gc.drawRectangle((size.x - margin) / 2 - 1, (size.y - margin) / 2 - 1, margin + 1, margin + 1);
			// Example: canvas 300 wide, margin 96, zoom 0.5, image 400 wide, offsetX 20. The image
			// is drawn 200 wide at x 82, frameWidth is 96, srcX is 40, srcWidth is min(360, 192) =
			// 192 and dstX is 102, so 192 source pixels fill the 96-pixel frame.
			int frameWidth = Math.min(margin, (int) ((double) bounds.width * host.zoom));
			int frameHeight = Math.min(margin, (int) ((double) bounds.height * host.zoom));
			int srcX = Math.max(0, (int) ((double) host.offsetX / host.zoom));
			int srcY = Math.max(0, (int) ((double) host.offsetY / host.zoom));
			int srcWidth = Math.min(bounds.width - srcX, (int) ((double) frameWidth / host.zoom));
			int srcHeight = Math.min(bounds.height - srcY, (int) ((double) frameHeight / host.zoom));
			// A negative offset places the image's edge inside the frame, so srcX stays 0 and the
			// destination moves right or down by that amount.
			int clampedX = Math.min(0, host.offsetX);
			int clampedY = Math.min(0, host.offsetY);
			int dstX = (size.x - margin) / 2 + -clampedX;
			int dstY = (size.y - margin) / 2 + -clampedY;
			try {
				event.gc.drawImage(host.previewImage, srcX, srcY, srcWidth, srcHeight, dstX, dstY, frameWidth, frameHeight);
			} catch (IllegalArgumentException ex) {
				ImageGrabPanel.log.error(srcX + ", " + srcY + ", " + srcWidth + ", " + srcHeight + ", " + dstX + ", " + dstY + ", " + frameWidth + ", " + frameHeight, ex);
				throw ex;
			}
		} else event.gc.fillRectangle(host.canvas.getBounds());
	}
}
