package app.ui;

/**
 * The access checks of the logged-in session (UserManager.getSecurity). The checker is the one
 * the item store filters folders with (ItemManager.getHandler) once one is set; until then the
 * session's own checker stands in: its policy lets through what a public share or the access begun
 * on the thread allows, and else checks an owner's items with the password the user entered for
 * that owner (the visitor Session3 keeps, SharedSession.beginSharing).
 */
public class SessionSecurity {

	private final AccessChecker entered = new AccessChecker() {
		@Override
		public AccessPolicy getPolicy() {
			final AccessPolicy begun = super.getPolicy();
			return new AccessPolicy() {
				public boolean check(ElementKey owner, ElementKey member) {
					if (begun.check(owner, member)) {
						return true;
					}
					OperationVisitor visitor = Services2.getConfig().getSession().getSessionByUser(owner);
					return visitor != null && getPolicy(visitor.getPassword()).check(owner, member);
				}
			};
		}
	};

	public AccessChecker getAccessChecker() {
		AccessChecker checker = ItemManager.getHandler();
		return checker != null ? checker : entered;
	}
}
