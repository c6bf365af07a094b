/*
 * A Runnable handed to the delayed scheduler; when run, it calls owner.maintain on the captured
 * server keys.
 */
package app.ui;

class MaintenanceTask2 implements Runnable {

	final BigFileContent owner;
	private final KeyPair[] keyPairs;

	MaintenanceTask2(BigFileContent owner, KeyPair[] keyPairs) {
		this.owner = owner;
		this.keyPairs = keyPairs;
	}

	@Override
	public void run() {
		owner.maintain(keyPairs);
	}

}
