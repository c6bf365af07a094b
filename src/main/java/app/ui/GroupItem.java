package app.ui;

/**
 * A posting in a group's item flow, as a tile.
 */
public class GroupItem extends TileItem {

	public GroupItem(ColorPalette host, HomeFileItem item, int size) {
		super(host, item, size);
	}
}
