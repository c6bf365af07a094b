package app.ui;

/**
 * When called, starts a new thread that stops the player module's direct access. The exception
 * argument is not inspected.
 */
class PlayerStopListener implements Callback4 {

	final PlayerModule playerModule;

	PlayerStopListener(PlayerModule deviceModel) {
		this.playerModule = deviceModel;
	}

	public void accept(StoreException2 e) {
		final Thread t = new PlayerStopThread(this);
		t.start();
	}
}
