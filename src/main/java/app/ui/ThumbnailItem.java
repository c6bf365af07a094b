package app.ui;

/**
 * A file found by a search, as an image tile.
 */
public class ThumbnailItem extends ImageItem {

	public ThumbnailItem(ColorPalette host, FileRow item, boolean previewsShown) {
		super(host, item, previewsShown);
	}
}
