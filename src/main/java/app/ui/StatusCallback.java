/*
 * Receives a Path and a ChangeType for each reported status change.
 */
package app.ui;

public interface StatusCallback
{
	void onStatusChange(final Path query, final ChangeType changeType);
}
