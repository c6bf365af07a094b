package app.ui;

class WindowAgeTask implements Runnable {
	final StorageUsageBar window;

	WindowAgeTask(StorageUsageBar window) {
		this.window = window;
	}

	public void run() {
		// Hidden bars are skipped and not drawn.
		if (window.isVisible())
			window.refresh();
	}
}
