/*
 * Sync states ranked by level; the modified pair shares level 3 and the in-progress pair shares
 * level 4.
 */
package app.ui;

public enum SyncStatus {
	UNKNOWN			(-1),
	NONE			(0),
	SYNCHRONIZED	(1),
	BACKED			(2),
	MODIFIED_SYNC	(3),
	MODIFIED_BACKUP	(3),
	IN_PROGRESS_SYNC	(4),
	IN_PROGRESS_BACKUP	(4);
	
	private int level;
	
	private SyncStatus(int level) {
		this.level = level;
	}
	
	public int getLevel() {
		return this.level;
	}
}
