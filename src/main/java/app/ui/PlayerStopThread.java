package app.ui;

/**
 * Runs the stop call on direct access off the calling thread, reaching it through its owner chain.
 */
class PlayerStopThread extends Thread {
	final PlayerStopListener owner;

	PlayerStopThread(PlayerStopListener owner) {
		super();
		this.owner = owner;
	}

	public void run() {
		this.owner.playerModule.owner.directAccess.stop();
	}
}
