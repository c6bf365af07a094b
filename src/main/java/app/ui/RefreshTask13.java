/*
 * Repopulates the owning news tree when run.
 */
package app.ui;

class RefreshTask13 implements Runnable {
	final NewsTree owner;

	RefreshTask13 (NewsTree owner) {
		this.owner = owner;
	}

	public void run() {
		owner.populateTree();
	}
}
