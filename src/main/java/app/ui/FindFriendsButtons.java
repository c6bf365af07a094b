package app.ui;

/**
 * Footer of the find-friends dialogs: the action button searches, the other one closes.
 * Subclasses change the labels per step.
 */
public class FindFriendsButtons extends FooterPane {

	public FindFriendsButtons() {
	}

	/**
	 * The label of the action button.
	 */
	public String getActionLabel() {
		return Messages2.getString("FindFriendsDialog.Search");
	}

	/**
	 * The label of the button that leaves the dialog.
	 */
	public String getSkipLabel() {
		return Messages2.getString("FindFriendsDialog.Close");
	}

	@Override
	public String getTitle() {
		return getActionLabel();
	}

	@Override
	public String getMessage() {
		return getSkipLabel();
	}
}
