package app.ui;

/**
 * Icons of the contact kinds that have no icon of their own name, indexed by the contact's type
 * byte (Contact.getType()). Types without an entry of their own show the plain contact icon.
 */
public final class IconTable {

	private static final String DEFAULT_ICON = "misc/friend.png"; //$NON-NLS-1$

	public static final String[] TYPE_ICONS = new String[64];

	static {
		java.util.Arrays.fill(TYPE_ICONS, DEFAULT_ICON);
		TYPE_ICONS[1] = "misc/email.png"; //$NON-NLS-1$ EmailContact
		TYPE_ICONS[23] = "misc/hourglass.png"; //$NON-NLS-1$ PendingNode
		TYPE_ICONS[33] = "misc/link.png"; //$NON-NLS-1$ LinkNode
		// Accounts on outside services: TabbloIdentity, TagWorldAccount, TumblrAccount,
		// YahooMessengerAccount, ZuneAccount, JabberAccount.
		for (int type : new int[] { 40, 41, 44, 49, 52, 53 }) {
			TYPE_ICONS[type] = "misc/world_link.png"; //$NON-NLS-1$
		}
	}

	private IconTable() {
	}
}
