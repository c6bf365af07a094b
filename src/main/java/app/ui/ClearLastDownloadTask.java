package app.ui;

class ClearLastDownloadTask implements Runnable {

	final StatusFacade statusFacade;

	ClearLastDownloadTask(StatusFacade statusFacade) {
		this.statusFacade = statusFacade;
	}

	/**
	 * Clears only when at least two minutes have passed since the last download or open.
	 */
	public void run() {
		if (this.statusFacade.lastDownloadFile != null
				&& statusFacade.lastDownloadTime + 2 * 60 * 1000 <= Clock2
						.getSyncedTime()) {
			this.statusFacade.lastDownloadFile = null;
			this.statusFacade.requestRefresh();
		}
	}

}
