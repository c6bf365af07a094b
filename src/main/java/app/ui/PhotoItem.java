package app.ui;

/**
 * A photo in a group's item flow, as an image tile.
 */
public class PhotoItem extends ImageItem {

	public PhotoItem(ColorPalette host, FileRow item, boolean previewsShown) {
		super(host, item, previewsShown);
	}
}
