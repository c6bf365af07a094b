package app.ui;

/**
 * 
 * Timer task that resends the piece message while the session has not started
 * 
 */
class ResendTask implements Runnable {
	final PendingRequest2 owner;
	private final SendSession op;
	private final PieceMessage entry;

	ResendTask(PendingRequest2 owner, SendSession op, PieceMessage entry) {
		this.owner = owner;
		this.op = op;
		this.entry = entry;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Once the session has started, runs send nothing, but this task does not cancel itself.
		if (!this.op.isStarted())
			this.owner.sender.getNode().deliver(this.owner.peer, this.entry,
					false);
	}
}
