/*
 * Index visitor that sets the queue's head to each visited revision, so the last one visited
 * remains.
 */
package app.ui;

class QueueHeadUpdater implements EntryVisitor {
	final FileTransactionQueue owner;

	QueueHeadUpdater(final FileTransactionQueue transactionQueue) {
		this.owner = transactionQueue;
	}

	public void onHead(final Revision revision, final Element2 element) {
		this.owner.head = revision;
	}

	public void accept(final Object x0, final Object x1) {
		onHead((Revision) x0, (Element2) x1);
	}
}
