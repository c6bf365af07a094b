/*
 * Queued by LocalDataProperties.save after the user confirms a new data folder; run passes true to
 * ServiceLocator.tryClose and does not use owner.
 */
package app.ui;

class ApplyDataFolderRunnable implements Runnable {

	final LocalDataProperties owner;

	ApplyDataFolderRunnable(LocalDataProperties owner) {
		this.owner = owner;
	}

	public void run() {
		ServiceLocator.tryClose(true);
	}

}
