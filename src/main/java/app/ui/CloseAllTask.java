package app.ui;

class CloseAllTask implements Runnable {
	final DialogManager owner;

	CloseAllTask(DialogManager owner) {
		this.owner = owner;
	}

	/**
	 * Runs on the display thread, so closeAll takes its direct branch instead of posting
	 * again.
	 */
	public void run() {
		owner.closeAll();
	}
}
