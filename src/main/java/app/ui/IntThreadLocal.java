/*
 * Thread-local counter that starts at 0 in each thread and holds a reference to an
 * AbstractSyncTask.
 */
package app.ui;

class IntThreadLocal extends ThreadLocal {
	final AbstractSyncTask source;
	
	IntThreadLocal(AbstractSyncTask source) {
		super();
		this.source = source;
	}

	protected Integer initialValue() {
		return 0;
	}
}
