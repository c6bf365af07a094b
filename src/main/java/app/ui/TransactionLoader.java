/*
 * Runnable that reloads a user's stored transactions. It settles any commit in progress and clears
 * the sync engine. It then wraps each loaded transaction in a TransactionTask on the monitor's
 * pendingLoads, which holds back new commits until processIncoming has finished them all.
 */
package app.ui;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

class TransactionLoader implements Runnable {
	final TransactionMonitor monitor;

	private final ElementKey user;

	TransactionLoader(final TransactionMonitor transactionProcessor,
			final ElementKey user) {
		this.monitor = transactionProcessor;
		this.user = user;
	}

	public void run() {
		this.monitor.cancelCommit();
		Services2.getManager().getSyncEngine().clear();
		final Collection loaded = this.monitor.queue.loadForUser(this.user);
		if (!loaded.isEmpty()) {
			if (this.monitor.pendingLoads == null) {
				this.monitor.pendingLoads = new LinkedList();
			}
			for (final Iterator i = loaded.iterator(); i.hasNext();) {
				this.monitor.pendingLoads
						.add(new TransactionTask(this.monitor, (Transaction2) i.next()));
			}
		}
		this.monitor.notifyListeners();
	}
}
