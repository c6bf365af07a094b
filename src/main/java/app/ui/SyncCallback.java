/*
 * Runs when a SyncSession's processor finishes, and fills that session's resolved map, tracker and
 * overlay. Extra keys from the transaction are loaded into resolved and removed from the engine's
 * created keys. Remaining created keys start a ConflictLockTracker, and deleted keys start a
 * SelectiveCommit.
 */
package app.ui;

import java.util.HashMap;
import java.util.Set;

class SyncCallback implements Completion {
	final SyncSession outer;

	SyncCallback(SyncSession session) {
		this.outer = session;
	}

	public void onFinished() {
		Set createdKeys = this.outer.engine.getCreatedKeys();
		ElementKey[] extraKeys = this.outer.owner.getExtraKeys();
		EntryState state;
		if (extraKeys != null) {
			ElementKey[] keys = extraKeys;
			int length = extraKeys.length;

			for (int i = 0; i < length; ++i) {
				ElementKey key = keys[i];
				// With assertions enabled, any extra key that reports isInSet stops the callback
				// with an AssertionError.
				if (!SyncSession.assertionsOff) {
					if (key.isInSet()) {
						throw new AssertionError(key);
					}
				}
			}

			this.outer.resolved = new HashMap();

			for (int i = 0; i < extraKeys.length; ++i) {
				// A repeated extra key is loaded only once, but every occurrence is still removed
				// from the created keys.
				if (!this.outer.resolved.containsKey(extraKeys[i])) {
					state = this.outer.store.getOrCreate(this.outer.owner,
							new KeyPair(this.outer.owner.getOwner(), extraKeys[i]));
					state.ensureLoaded();
					this.outer.resolved.put(extraKeys[i], state);
				}

				if (createdKeys != null) {
					createdKeys.remove(extraKeys[i]);
				}
			}
		}

		// The emptiness test comes before the engine keys are removed, so a tracker is started
		// even if that removal leaves the set empty.
		if (createdKeys != null && !createdKeys.isEmpty()) {
			ElementKey[] engineKeys = this.outer.engine.getKeys();
			for (ElementKey element : engineKeys) {
				createdKeys.remove(element);
			}

			this.outer.tracker = new ConflictLockTracker(this.outer.owner,
					this.outer.store, this.outer.engine.getOwnerKey(), createdKeys);
			this.outer.tracker.start(this.outer.owner);
		}

		Set deletedKeys = this.outer.engine.getDeletedKeys();
		// When there is no deletion the overlay stays null, which isComplete in SyncSession treats
		// as finished.
		if (deletedKeys != null && !deletedKeys.isEmpty()) {
			this.outer.overlay = new SelectiveCommit(this.outer.owner,
					this.outer.store, this.outer.engine.getOwnerKey(), deletedKeys);
			this.outer.overlay.start(this.outer.owner);
		}

	}
}
