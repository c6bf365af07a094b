/*
 * Result callback that activates its Folder2 on every result and ignores all three arguments.
 */
package app.ui;

class ActivateListener implements ResultCallback3
{
	final Folder2 origin;
	
	ActivateListener(Folder2 ctx) {
		origin = ctx;
	}
	
	public void onResult(SyncElement node, EventType event, Object param) {
		origin.activate();
	}
}
