/*
 * ItemException that reports access denied and keeps its raising AccessChecker.
 */
package app.ui;

class AccessDeniedException2 extends ItemException {
	final AccessChecker checker;

	AccessDeniedException2(AccessChecker accessChecker, String message) {
		super(message);
		this.checker = accessChecker;
	}

	@Override
	public boolean isAccessDenied() {
		return true;
	}
}
