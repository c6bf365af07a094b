/*
 * Relays the outcome of a group member-key lookup to a ClearanceListener. Verification reports a
 * start and an update reports completion. An error still completes a public group and reports
 * readiness for any other group.
 */
package app.ui;

class AccessCallback implements ElementCallback {
	final GroupAccessListener parent;
	private final ClearanceListener callback;

	AccessCallback(final GroupAccessListener parent,
			final ClearanceListener callback) throws ElementException {
		this.parent = parent;
		this.callback = callback;
	}

	@Override
	public void onElementVerified(Element2 s) {
		this.callback.onBegin(this.parent.group, true);
	}

	@Override
	public void onElementUpdated(final Element2 s) {
		// Set before onComplete because isLoaded reads this flag for a group without an engine.
		this.parent.group.accessGranted = true;
		this.callback.onComplete(this.parent.group, true);
	}

	@Override
	public void onErrorReceived(final ElementException error) {
		if (this.parent.group.isPublic()) {
			this.onElementUpdated(null);
		} else {
			this.callback.onReady(this.parent.group);
		}
	}
}
