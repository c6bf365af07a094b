/*
 * Sync callback that logs each event. A sync start also calls act() on the registrar's owner,
 * while per-key results are only logged.
 */
package app.ui;

class FriendshipChangeListener implements SyncCallback2 {
	final FriendshipRegistrar owner;

	FriendshipChangeListener(final FriendshipRegistrar owner) {
		this.owner = owner;
	}

	public void onSyncStart() {
		RemoteFileSystem.log.debug("Got friendship changed event.");
		this.owner.owner.act();
	}

	public void onSyncResult(final ElementKey key, final Relation type) {
		RemoteFileSystem.log.debug(new StringBuilder("Got notifyAdded event.").append(key).append("; ").append(type).toString());
	}
}
