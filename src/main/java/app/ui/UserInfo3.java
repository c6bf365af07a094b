/*
 * Builds the "User Info" section from the current root user's display name, or shows a
 * not-logged-in message on ItemException.
 */
package app.ui;

public class UserInfo3 extends AbstractSection {

	public UserInfo3() {
		super("User Info");
	}

	@Override
	public String getContent() {
		String label;
		try {
			RemoteUser me = ItemManager.getCurrentRoot();
			label = "User: " + me.getDisplayName();
		} catch (ItemException e) {
			label = "No user is logged in.";
		}
		return label;
	}
}
