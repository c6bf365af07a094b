/*
 * Lists the kinds of file change, plus overflow and error-removed markers.
 */
package app.ui;

public enum FileEventType {
	CREATED, DELETED, MODIFIED, NAME_CHANGED_OLD, NAME_CHANGED_NEW, OVERFLOW, ERROR_REMOVED;
}
