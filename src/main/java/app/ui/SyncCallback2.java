package app.ui;

/**
 * Told when a sync of the user's relations starts and of each relation it brings.
 */
public interface SyncCallback2 {

	void onSyncStart();

	void onSyncResult(ElementKey id, Relation relation);
}
