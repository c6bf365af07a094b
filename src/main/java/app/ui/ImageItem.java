package app.ui;

/**
 * A file in the item flow, as a tile with its preview when previews are shown, else its icon.
 */
public class ImageItem extends TileItem {

	public static final int PREVIEW_HEIGHT = 96;

	public static final int ICON_HEIGHT = 48;

	public ImageItem(ColorPalette host, FileRow item, boolean previewsShown) {
		super(host, item, previewsShown ? PREVIEW_HEIGHT : ICON_HEIGHT);
	}
}
