/*
 * Index visitor that loads one user's stored transactions. Each entry whose revision key equals
 * the user is given its revision and appended both to the queue's list and to the caller's result.
 */
package app.ui;

import java.util.Iterator;
import java.util.LinkedList;

class TransactionCollector implements EntryVisitor {
	boolean done;

	final FileTransactionQueue owner;

	private final ElementKey user;

	private final LinkedList results;

	TransactionCollector(final FileTransactionQueue transactionQueue,
			final ElementKey user, final LinkedList results) {
		this.owner = transactionQueue;
		this.user = user;
		this.results = results;
		this.done = false;
	}

	public void onHead(final Revision revision, final Transaction2 element)
			throws DuplicateTransactionException {
		if (revision.key.equals(this.user)) {
			// Only the user's first entry is checked against the queue. If that revision is
			// already queued, onHead throws DuplicateTransactionException.
			if (!this.done) {
				ensureNotQueued(revision);
				this.done = true;
			}
			final Transaction2 operation = element;
			operation.setRevision(revision);
			this.owner.transactions.addLast(operation);
			this.results.addLast(operation);
		}
	}

	private void ensureNotQueued(final Revision revision)
			throws DuplicateTransactionException {
		for (final Iterator i = this.owner.transactions.iterator(); i.hasNext();) {
			if (((Transaction2) i.next()).getRevision().equals(revision)) {
				throw new DuplicateTransactionException();
			}
		}
	}

	public void accept(final Object revision, final Object transaction)
			throws DuplicateTransactionException {
		onHead((Revision) revision, (Transaction2) transaction);
	}
}
