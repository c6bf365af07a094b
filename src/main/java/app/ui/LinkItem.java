package app.ui;

/**
 * A pending request in a group's item flow, as a small tile with the user's icon.
 */
public class LinkItem extends TileItem {

	public LinkItem(ColorPalette host, UserItem item) {
		super(host, item, 32);
	}
}
