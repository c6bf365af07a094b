/*
 * Runnable queued on the monitor's dispatcher that ends a user's pending work. It settles any
 * commit in progress and drops the user's queued and incoming transactions. If a session was
 * given, it clears the status cache and logs the session out. It then refreshes the listeners.
 */
package app.ui;

import java.util.Iterator;

class LogoutTask implements Runnable {
	final TransactionMonitor monitor;

	private final ElementKey user;

	private final Session3 session;

	LogoutTask(final TransactionMonitor transactionProcessor,
			final ElementKey user, final Session3 session) {
		this.monitor = transactionProcessor;
		this.user = user;
		this.session = session;
	}

	public void run() {
		this.monitor.cancelCommit();
		this.monitor.queue.removeForUser(this.user);
		synchronized (this.monitor.incoming) {
			for (final Iterator i = this.monitor.incoming.iterator(); i.hasNext();) {
				if (((Transaction2) i.next()).getSelf().equals(this.user)) {
					i.remove();
				}
			}
		}
		if (this.session != null) {
			this.monitor.statusHolder.clear();
			this.session.logout();
		}
		this.monitor.notifyListeners();
	}
}
