package app.ui;

/**
 * The overlay an item shows in the file view, with its tooltip and icon: blocked items, a selected
 * secured folder that can be added to a group or to friends, and hidden items.
 */
public enum OverlayKind {
	BLOCKED("ItemStatus.Blocked", "misc/error.png"),
	PLUSGROUP("ItemStatus.PlusGroup", "buy_trade/group_add.png"),
	PLUSFRIEND("ItemStatus.PlusFriend", "actions/friend.png"),
	RESTRICTED("DetailsView.Restricted", "misc/eye.png");

	private final String toolTipKey;
	private final String iconPath;

	OverlayKind(String toolTipKey, String iconPath) {
		this.toolTipKey = toolTipKey;
		this.iconPath = iconPath;
	}

	public String getToolTip() {
		return Messages2.getString(toolTipKey);
	}

	/**
	 * Path of the icon under the images folder.
	 */
	public String getIconPath() {
		return iconPath;
	}
}
