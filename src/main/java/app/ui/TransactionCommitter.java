/*
 * Receives the outcome of committing one transaction and applies it when the monitor polls.
 * Callbacks from the commit record exactly one of a result bundle, a failure or a rejection,
 * asserting that none was set before, and then wake the monitor. tryComplete then finishes or
 * fails the transaction, or rethrows the rejection.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class TransactionCommitter implements Committer {
	private static final Logger log = LoggerFactory.getLogger(TransactionCommitter.class);

	private final TransactionMonitor monitor;

	private final Transaction2 transaction;

	private TransactionBundle bundle;

	private Exception failure;

	private ChainedIOException rejection;

	public TransactionCommitter(final TransactionMonitor transactionProcessor,
			final Transaction2 transaction) {
		assert transaction != null;
		this.monitor = transactionProcessor;
		this.transaction = transaction;
	}

	public void onInsert(final TransactionBundle b) {
		assert this.bundle == null && this.failure == null
				&& this.rejection == null : b + "\n" + this.failure + "\n"
				+ this.rejection;
		this.bundle = b;
		this.monitor.wake();
	}

	public void onRemoteError(final SerializableException error) {
		fail(error);
	}

	public synchronized void fail(final Exception e) {
		assert this.bundle == null && this.failure == null
				&& this.rejection == null : this.bundle + "\n" + this.failure
				+ "\n" + this.rejection;
		this.failure = e;
		this.monitor.wake();
	}

	public synchronized void onError(final ChainedIOException e) {
		assert this.bundle == null && this.failure == null
				&& this.rejection == null : this.bundle + "\n" + this.failure
				+ "\n" + this.rejection;
		// With locking disabled the error is an ordinary failure. Otherwise it becomes a rejection
		// that tryComplete rethrows, which makes the monitor delay and retry the commit.
		if (this.transaction.isLockingDisabled()) {
			this.failure = e;
		} else {
			this.rejection = e;
		}
		this.monitor.wake();
	}

	/**
	 * Polls every 50 ms until an outcome arrives. A rejection escapes as the ChainedIOException it was.
	 */
	public void clear() throws InterruptedException, ChainedIOException {
		while (!tryComplete()) {
			Thread.sleep(50);
		}
	}

	public boolean tryComplete() throws ChainedIOException {
		// No outcome yet, so the caller keeps polling.
		if (this.failure == null && this.rejection == null && this.bundle == null) {
			return false;
		}
		if (this.rejection == null) {
			if (this.bundle != null) {
				this.transaction.finish(this.bundle);
			} else {
				// Failures of known types first update shared state: stamps and the replicator for
				// missed approvals, the blob store for the other two types. Every failure then
				// fails the transaction.
				if (this.failure instanceof MissedApprovalException) {
					final MissedApprovalException missed = (MissedApprovalException) this.failure;
					log.warn(
							"Needed hint from missed approval for {}",
							this.transaction);
					this.monitor.notifyTransactionChanged(this.transaction.getOwner(),
							missed.getEntries(), true);
					Services2.getManager().getReplicator().removeStale(this.transaction.getOwner(),
							missed.getEntries());
				} else if (this.failure instanceof ElementIdMessage) {
					final ElementIdMessage e = (ElementIdMessage) this.failure;
					Services2.getManager().getBlobStore().handleExisting(e);
				} else if (this.failure instanceof DimensionsMessage) {
					final DimensionsMessage b = (DimensionsMessage) this.failure;
					Services2.getManager().getBlobStore().handleBadStamp(b);
				}
				this.transaction.fail(this.failure);
			}
			return true;
		}
		// The rejection is thrown on every call and leaves the transaction neither finished nor
		// failed.
		throw this.rejection;
	}
}
