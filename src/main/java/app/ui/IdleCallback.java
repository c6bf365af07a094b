/*
 * Task that resets an active NodeTransfer to MAYBE_ONLINE and blocks further offers for 999 days.
 */
package app.ui;

class IdleCallback implements Task {
	final NodeTransfer owner;

	IdleCallback(NodeTransfer owner) {
		this.owner = owner;
	}

	public void perform() {
		if (owner.state == ConnectionState2.TRANSFERRING || owner.state == ConnectionState2.REQUEST_SENT || owner.state == ConnectionState2.STARTED) {
			owner.baseResetRequest();
			owner.setState(ConnectionState2.MAYBE_ONLINE);
		}
		// Block further offers for 999 days.
		owner.offerBlockedUntil = Clock.now() + 1000 * 3600 * 24 * 999l;
	}
}
