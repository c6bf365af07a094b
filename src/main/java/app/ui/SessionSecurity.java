package app.ui;

/**
 * The access checks of the logged-in session (UserManager.getSecurity). The checker is the one
 * the item store filters folders with (ItemManager.getHandler) once one is set; until then a
 * checker of its own stands in, on which no access was begun, so its policies check with no
 * password: only public shares and folders open without one pass.
 */
public class SessionSecurity {

	private final AccessChecker unbegun = new AccessChecker();

	public AccessChecker getAccessChecker() {
		AccessChecker checker = ItemManager.getHandler();
		return checker != null ? checker : unbegun;
	}
}
