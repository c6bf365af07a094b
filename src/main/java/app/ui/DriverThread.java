package app.ui;

/** Thread that runs the loop of a SingleClientDriver. */
class DriverThread extends Thread {

	final SingleClientDriver driver;

	DriverThread(SingleClientDriver parent, String description) {
		super(description);
		driver = parent;
	}

	@Override
	public void run() {
		// The thread ends when the driver loop returns.
		driver.runLoop();
	}

}
