/*
 * Placeholder cell value for a missing thumbnail, sized in pixels: sizes 16 and 32 load their own
 * images, and any other size loads the generic one.
 */
package app.ui;

import org.eclipse.swt.graphics.Image;

public class EmptyThumbnail extends CellValue {

	private int size;

	public EmptyThumbnail(int size) {
		this.size = size;
		// Mixes the size into the inherited hash, e.g. size 16 XORs 512 in.
		this.hash ^= size << 5;
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		return ((EmptyThumbnail) obj).size == size;
	}

	@Override
	protected Image createPlaceholder() {
		if (size == 16) {
			return ImageLoader2.loadImage("emptyThumb16.png");
		}
		if (size == 32) {
			return ImageLoader2.loadImage("emptyThumb32.png");
		}
		return ImageLoader2.loadImage("emptyThumb.png");
	}

	@Override
	public boolean isIcon() {
		return false;
	}
}
