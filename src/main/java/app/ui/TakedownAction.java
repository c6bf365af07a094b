package app.ui;

public class TakedownAction extends Action2 {
	
	private static String takedownKeyA = "<ADMIN_UNLOCK_CODE>";
	
	private static String takedownPrefix = "enable takedown";

	/**
	 * takedownSuffixes and takedownOwners are parallel: a match at index i selects owner i, so
	 * both must keep the same length.
	 */
	private static final String[] takedownSuffixes = {"<TAKEDOWN_CODE_1>","<TAKEDOWN_CODE_2>","<TAKEDOWN_CODE_3>","<TAKEDOWN_CODE_4>","<TAKEDOWN_CODE_5>"};

	private static final String[] takedownOwners = {"Northwind Pictures", "Contoso Broadcasting", "Fabrikam Rights Association","Tailspin Agency", "Litware Federation"};

	@Override
	protected boolean checkEnabled() {
		if (!Flags.restoreMode) {
			if(!App.getStore().isOnline())
				return false;
		}

		return true;

	}


	@Override
	protected void doAction(Selection s, int index) throws TaskAbortException {
		// Acts as a toggle: an active session is ended without any prompt.
		if (UserServices.sessionActive) {
			UserServices.sessionActive = false;
		} else {

			String result = ServiceLocator.getUi().promptText(
					getWindowShell(),
					"",
					"",
					"");

			if (result.equals(takedownKeyA)) {
				UserServices.sessionActive = true;
			} else if (result.startsWith(takedownPrefix)) {
				// The loop does not break, so every matching suffix shows a message and the last
				// match wins. A prefix with no matching suffix does nothing.
				for (int i = 0; i < takedownSuffixes.length; i++) {
					if (result.endsWith(takedownSuffixes[i])) {
						UserServices.sessionToken = takedownOwners[i];
						ServiceLocator.getUi().showSuccess(getWindowShell(),
								"Takedown enabled",
								"The takedown tool has been enabled for '"+UserServices.sessionToken+"'.");
					}
				}
			} else {
				ServiceLocator.getUi().showSuccess(
						getWindowShell(),
						Messages2
								.getString("InfoPopup.title"),
								Messages2.getString("UserEnableAdminAction.3"));
			}
		}
	}
}
