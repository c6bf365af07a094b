package app.ui;

/**
 * A relation request (friend request) in the item flow, as a tile with the requester's image.
 */
public class FileItem extends TileItem {

	public FileItem(ColorPalette host, RelationItem item, int size) {
		super(host, item, size);
	}
}
