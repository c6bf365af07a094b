/*
 * Completes one owner's version fetch started by StampStore and answers every callback queued for
 * that owner. Success applies the stamps at the received version, marks the owner sent and passes
 * the version on. A local I/O error cancels the callbacks without marking the owner. A remote
 * error also completes them, after first dropping the owner's index when the error is ErrorCodeC.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

class StoreCallback implements GroupListener {
	final StampStore store;
	private final ElementKey owner;

	StoreCallback(final StampStore store,
			final ElementKey owner) {
		this.store = store;
		this.owner = owner;
	}

	public void onGroup(final ElementKey owner, final int version,
			final StampEntry[] entries) {
		this.store.applyStampsAt(owner, version, entries);
		this.store.stampListener.onStamps(owner,
				entries, true);
		notifyCallbacks(owner, version);
	}
	private void notifyCallbacks(final ElementKey owner, final int version) {
		ArrayList list;

		// Marking the owner sent and taking the list happen under one lock; the callbacks run
		// after it is released.
		synchronized (this.store.pendingCallbacks) {
			this.store.owned.markSent(owner);
			list = (ArrayList) this.store.pendingCallbacks
					.remove(owner);
		}
		if (list != null) {
			final Iterator iter = list.iterator();
			while (iter.hasNext()) {
				Callback2 c = (Callback2) iter.next();
				c.onStamp(version);
			}
		}
	}

	public void onError(final ChainedIOException ex) {
		ArrayList list;

		synchronized (this.store.pendingCallbacks) {
			list = (ArrayList) this.store.pendingCallbacks
					.remove(owner);
		}
		if (list != null) {
			final Iterator iter = list.iterator();
			while (iter.hasNext()) {
				Callback2 c = (Callback2) iter.next();
				c.onCancelled();
			}
		}
	}

	public void onRemoteError(final SerializableException ex) {
		if (ex instanceof ErrorCodeC) {
			this.store.index.remove(owner);
			notifyCallbacks(owner, this.store.index
					.getVersion(owner));
		} else {
			StampStore.log.error("", (ex));
			notifyCallbacks(owner, this.store.index
					.getVersion(owner));
		}
	}
}
