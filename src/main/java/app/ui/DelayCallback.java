/*
 * Task that resets an active NodeTransfer to MAYBE_ONLINE and blocks offers for the given delay.
 */
package app.ui;

class DelayCallback implements Task {
	final NodeTransfer owner;
	private final long delay;

	DelayCallback(NodeTransfer owner, long resetTime) {
		this.owner = owner;
		this.delay = resetTime;
	}

	public void perform() {
		if (owner.state == ConnectionState2.TRANSFERRING || owner.state == ConnectionState2.REQUEST_SENT || owner.state == ConnectionState2.STARTED) {
			owner.baseResetRequest();
			owner.setState(ConnectionState2.MAYBE_ONLINE);
		}
		// With Long.MAX_VALUE, now plus delay overflows negative, so max keeps the delay itself.
		owner.offerBlockedUntil = Math.max(delay, Clock.now() + delay);
	}
}
