/*
 * Lists three kinds of change: added, removed and modified.
 */
package app.ui;

public enum ChangeType {
	ADDED, REMOVED, MODIFIED;
}
