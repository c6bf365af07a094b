package app.ui;

/**
 * Refreshes the whole main window on the display thread once the terms have been accepted.
 */
class RefreshTask6 implements Runnable {
	final TermsAcceptTask owner;
	private final MainFacade target;

	RefreshTask6(TermsAcceptTask owner, MainFacade target) {
		this.owner = owner;
		this.target = target;
	}

	public void run() {
		target.refreshAll();
	}
}
