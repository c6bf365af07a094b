package app.ui;

class WindowAgeTask implements Runnable {
	final StorageUsageBar window;

	WindowAgeTask(StorageUsageBar window) {
		this.window = window;
	}

	public void run() {
		// Hidden windows are skipped and do not age.
		if (window.isVisible())
			window.age();
	}
}
