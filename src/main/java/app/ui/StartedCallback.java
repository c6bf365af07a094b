package app.ui;

/** Upon the first fragment received, changes state from {@link ConnectionState2#STARTED} to {@link ConnectionState2#TRANSFERRING}. */
class StartedCallback implements Task {
	final NodeTransfer owner;
	StartedCallback(NodeTransfer owner) {
		this.owner = owner;
	}

	public void perform() {
		// Does nothing if the state has already moved away from STARTED before this callback runs.
		if (owner.state == ConnectionState2.STARTED) {
			owner.setState(ConnectionState2.TRANSFERRING);
		}
	}
}
