/*
 * Receives batches of stamps for an owner, and single stamp changes.
 */
package app.ui;

public interface StampListener
{
	void onStamps(ElementKey key, StampEntry[] entries, boolean complete);
	void onStamp(ElementKey owner, ElementKey key, int stamp, boolean shared);
}
