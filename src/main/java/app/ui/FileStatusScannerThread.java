/*
 * Thread body for FileStatusScanner: each pass clears the request flag, runs the owner's init
 * task, marks its config initialized and reports completion, repeating while new requests arrive.
 */
package app.ui;

class FileStatusScannerThread extends Thread {
	final FileStatusScanner scanner;
	
	FileStatusScannerThread(FileStatusScanner scanner, String name) {
		super(name);
		this.scanner = scanner;
	}

	public void run() {
		boolean keepGoing = true;
		
		while (keepGoing) {
			try {
				// The flag is cleared before the pass, so a request made during the pass sets it
				// again and causes another pass.
				this.scanner.scanRequested.set(false);
				this.scanner.owner.initTask();
				this.scanner.owner.getConfig().setInitialized(true);
				this.scanner.owner.reportCompleted();
			} finally {
				keepGoing = this.scanner.scanRequested.get();
				this.scanner.scanRunning.set(keepGoing);
				// Covers a request that lands between the two lines above and finds scanRunning
				// still true; compareAndSet lets only one thread claim the next run.
				if (!keepGoing && this.scanner.scanRequested.get()
						&& this.scanner.scanRunning.compareAndSet(false, true)) {
					keepGoing = true;
				}
			}
		}

	}
}
