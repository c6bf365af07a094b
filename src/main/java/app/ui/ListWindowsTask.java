package app.ui;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

class ListWindowsTask implements Runnable {
	final DialogManager owner;
	private final AtomicReference ref;

	ListWindowsTask(DialogManager owner, AtomicReference ref) {
		this.owner = owner;
		this.ref = ref;
	}

	/**
	 * The AtomicReference carries the list back to the thread waiting in getFacades.
	 */
	public void run() {
		ArrayList list = owner.getFacades();
		ref.set(list);
	}
}
