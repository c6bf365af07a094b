package app.ui;

/**
 * What changed, as told to the listeners of an element, folder, transfer or session.
 */
public enum EventType {
	/** Something about the element changed; listeners refresh it as a whole. */
	GENERAL,
	DELETED,
	CONTENT_CHANGED,
	THUMBNAIL_CHANGED,
	/** The element's preview changed; views showing its details refresh, lists don't. */
	PREVIEW_CHANGED,
	COMMENT_CHANGED,
	EXTRA_CHANGED,
	SHARING_STATUS,
	PATH_ARRIVED,
	CLEARANCE_LIST_UPDATE,
	TRANSFER_STATE,
	TRANSFER_PROGRESS,
	BACKUP_PROGRESS_CHANGED,
	STATS_UPDATE,
	MESSAGE,
	NOTIFICATION,
	ERROR,
	LOGIN,
	LOGOUT,
	CRYPTO_CLEAN
}
