/*
 * Delete policies; combine yields NONE when two non-null policies differ.
 */
package app.ui;

public enum DeleteMode {

	NONE,
	DIRECT,
	MOVE_TO_BIN,
	REMOVE_FROM_BIN;

	public DeleteMode combine(DeleteMode newPolicy) {
		if (newPolicy != null && newPolicy != this)
			return NONE;
		return this;
	}
}
