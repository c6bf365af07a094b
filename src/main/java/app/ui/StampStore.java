/*
 * Decides whether a stamp held for an element can be trusted, and keeps stamp versions fresh per
 * owner. Owners whose stamps have arrived are tracked in owned, and their stamps go into the
 * StampIndex; for other owners, ExpiryTracker marks stand in. Version requests are merged per
 * owner in pendingCallbacks, so only the first starts a fetch, and StoreCallback answers every
 * queued callback. The stamp listener must be set before stamps are applied or changes notified,
 * since those paths call it without a null check.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StampStore {
	static final Logger log = LoggerFactory
			.getLogger(StampStore.class);
	final StampIndex index;
	final ArrivalTimeMap owned;
	StampListener stampListener;
	private final ExpiryTracker recent;
	private final int expiry;
	final HashMap pendingCallbacks;

	public StampStore(final ChangeListener2 listener,
			final FragmentDatabase indexWriter, final StateStore localMapper) {
		index = new StampIndex(indexWriter, listener);
		owned = new ArrivalTimeMap();
		expiry = localMapper.getWriter().getSettings().getStampExpiry();
		recent = new ExpiryTracker(expiry);
		pendingCallbacks = new HashMap();
	}
	public int getVersion(final ElementKey owner) {
		return index.getVersion(owner);
	}
	public void applyStamps(final ElementKey owner,
			final StampEntry[] entries, final boolean index) {
		if (entries != null) {
			// For owners not yet sent, incoming stamps only clear any recent marks for those keys.
			if (!owned.wasSent(owner)) {
				StampEntry[] array = entries;
				int length = array.length;
				for (int i = 0; i < length; i++) {
					StampEntry entry = array[i];
					recent.forget(entry.key);
				}
			} else if (index) {
				this.index.putStamps(owner, entries, 0);
			} else {
				// Without indexing, the entries are not stored; the owner's version is requested
				// with a 0 ms window instead.
				requestVersionWithin(owner, 0, null);
			}
			stampListener.onStamps(owner, entries, index);
		}
	}
	public String toString() {
		return "StampStore:\n" + owned + "\n" + index;
	}
	public int getStamp(final KeyPair key) throws ElementDeletedException {
		// Runs before the immutable shortcut, so a key reported deleted throws even if it is
		// immutable.
		recent.checkNotStamped(key);
		if (key.getInnerKey().isImmutable()) {
			return 1;
		}
		return index.getStamp(key);
	}
	public void requestVersion(final ElementKey owner,
			final Callback2 callback) {
		requestVersionWithin(owner, expiry, callback);
	}
	// callback may be null
	private void requestVersionWithin(final ElementKey owner,
			final long ms, final Callback2 callback) {
		// A fresh enough owner is answered at once from the index, on the caller's thread.
		if (this.owned.wasSentWithin(owner, ms)) {
			if (callback != null) {
				callback.onStamp(index.getVersion(owner));
			}
		} else {
			boolean doFetch = false;

			// E.g. two requests for one owner: the first creates the list and starts the fetch
			// outside the lock, the second only joins the list, and StoreCallback answers both; a
			// null callback still creates the list.
			synchronized (this.pendingCallbacks) {
				ArrayList list = (ArrayList) pendingCallbacks
						.get(owner);
				if (list == null) {
					list = new ArrayList();
					pendingCallbacks.put(owner, list);
					doFetch = true;
					if (callback != null) {
						list.add(callback);
					}
				} else if (callback != null) {
					list.add(callback);
				}
			}
			if (doFetch) {
				index.fetchVersion(new StoreCallback(this, owner),
						owner);
			}
		}
	}
	public void clear() {
		index.clear();
		owned.clear();
		recent.clear();
	}
	public void setStampListener(final StampListener listener) {
		this.stampListener = listener;
	}
	public void setStamp(final KeyPair key, final int stamp) {
		// Stamps of -1 are ignored, and so are immutable keys.
		if ((!key.getInnerKey().isImmutable())
				&& (stamp != -1)) {
			if (this.owned.wasSent(key.getOuterKey())) {
				index.setStamp(key, stamp);
			} else {
				recent.markRecent(key);
			}
		}
	}
	public boolean isUsable(final KeyPair key, final int version,
			final int stamp) {
		if (key.getInnerKey().isImmutable()) {
			return true;
		}
		if (this.owned.wasSentWithin(key.getOuterKey(), expiry)) {
			// E.g. version 5 with stamp 4 is unusable, and version 0 means no version is known
			// yet.
			return (stamp >= version) && (version != 0);
		}
		if (this.owned.wasSent(key.getOuterKey())) {
			// A stale owner triggers a refresh, but this call still falls back on the recent mark.
			requestVersionWithin(key.getOuterKey(), expiry, null);
		}
		return recent.isRecent(key);
	}
	public void notifyChange(final KeyPair key) {
		index.notifyChange(key);
		// Recording the key makes later getStamp calls throw ElementDeletedException for it; the
		// listener gets Integer.MAX_VALUE, the deleted marker.
		recent.markStamped(key.getInnerKey());
		stampListener.onStamp(key.getOuterKey(), key.getInnerKey(),
				2147483647, true);
	}
	public void requestStamp(final KeyPair key, final Callback2 callback) {
		if (owned.wasSent(key.getOuterKey())) {
			requestVersionWithin(key.getOuterKey(), 10000, callback);
		} else {
			// Drops a recent mark older than 10000 ms and answers the callback at once with 0.
			recent.expire(key.getInnerKey(), 10000);
			callback.onStamp(0);
		}
	}
	public void collectNeeded(final ElementKey owner, final List keys,
			final Link6[] links, final List refreshedKeys,
			final List refreshedLinks) {
		if (owner != null) {
			if (owned.wasSent(owner)) {
				requestVersionWithin(owner, 1000, null);
			} else if (keys != null) {
				final Iterator iter = keys.iterator();
				while (iter.hasNext()) {
					ElementKey key = (ElementKey) iter.next();
					// refreshedKeys must be non-null here; it receives each key whose recent mark
					// was older than 1000 ms and has been removed.
					if (recent.expire(key, 1000)) {
						refreshedKeys.add(new KeyPair(owner,
								key));
					}
				}
			}
		}
		if (links != null) {
			// Tracks owners already handled, so each link target is refreshed at most once per
			// call.
			List owners = new ArrayList();
			if (owner != null) {
				owners.add(owner);
			}
			for (int idx = 0; idx < links.length; idx++) {
				Link6 link = links[idx];
				ElementKey target = link.getTargetKey();
				if (!owners.contains(target)) {
					if (this.owned.wasSent(target)) {
						requestVersionWithin(target, 1000, null);
						owners.add(target);
					} else if (recent.expire(link
							.getInnerKeyValue(), 1000)) {
						refreshedLinks.add(link);
					}
				}
			}
		}
	}
	void applyStampsAt(final ElementKey owner, final int version,
			final StampEntry[] entries) {
		index.putStamps(owner, entries, version);
		if (entries != null) {
			stampListener.onStamps(owner, entries, true);
		}
	}
}
