/*
 * Lists the status values; handle fires NORMAL on logout.
 */
package app.ui;

public enum SyncState {
	NORMAL, NOTIFICATIONS, SYNC_IN_PROGRESS, BACKUP_IN_PROGRESS, WARNING, UPLOAD_IN_PROGRESS, PAUSED;
}
