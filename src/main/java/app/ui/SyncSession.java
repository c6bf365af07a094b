/*
 * Builds a FootprintProcessor for a transaction and its target keys, starts it with a
 * SyncCallback, and reports completion only once the processor and any tracker or overlay started
 * by that callback are done. createResult packages the processor's handles and pending map with
 * those optional parts into a Transaction3.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;

public class SyncSession {
	final FootprintProcessor engine;
	ConflictLockTracker tracker;
	SelectiveCommit overlay;
	HashMap resolved;
	final ElementCache store;
	final Transaction2 owner;
	private boolean started;
	/**
	 * True when assertions are disabled for this class, which turns off the checks here and in
	 * SyncCallback.
	 */
	static final boolean assertionsOff = !SyncSession.class
			.desiredAssertionStatus();

	public SyncSession(Transaction2 txn, ElementKey ownerKey,
			ElementKey[] targets, boolean allowInsert) {

		// With assertions on, every target must be mutable and no two may be equal; each pair is
		// compared once.
		for (int i = 0; i < targets.length; ++i) {
			if (!assertionsOff && targets[i].isImmutable()) {
				throw new AssertionError();
			}

			for (int j = i + 1; j < targets.length; ++j) {
				if (!assertionsOff && targets[i].equals(targets[j])) {
					throw new AssertionError(targets[i]);
				}
			}
		}

		this.store = Services2.getManager().getDispatcher();
		this.engine = new FootprintProcessor(txn, this.store, ownerKey,
				targets, allowInsert);
		this.owner = txn;
		this.started = false;
	}

	public boolean isStarted() {
		return this.started;
	}

	public void start(ArrayList items) throws ChildError {
		// Set before begin, so it stays true even if begin throws.
		this.started = true;
		this.engine.begin(items, new SyncCallback(this));
	}

	public boolean isComplete() throws CacheException {
		// Tracker and overlay stay null until the callback creates them, and a null part counts as
		// complete.
		return this.engine.isComplete()
				&& (this.tracker == null || this.tracker.isComplete())
				&& (this.overlay == null || this.overlay.isComplete());
	}

	public Transaction3 createResult() {
		// The resolved map, tracker and overlay may be null if the callback has not run or created
		// none.
		return new Transaction3(this.store, this.owner,
				this.engine.getHandles(), this.engine.getPendingMap(),
				this.tracker, this.overlay, this.resolved);
	}
}
