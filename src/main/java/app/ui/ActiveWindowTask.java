package app.ui;

class ActiveWindowTask implements Runnable {
	final DialogManager owner;
	private final MainFacade[] result;

	ActiveWindowTask(DialogManager owner, MainFacade[] result) {
		this.owner = owner;
		this.result = result;
	}

	/**
	 * Runs on the display thread, so getMainFacade answers directly without another syncExec.
	 */
	public void run() {
		result[0] = owner.getMainFacade();
	}
}
