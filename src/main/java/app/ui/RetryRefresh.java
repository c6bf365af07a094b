/*
 * Re-sends a GENERAL event for the origin folder's entity to that folder, ignoring ItemException.
 */
package app.ui;

class RetryRefresh implements Runnable
{
	final RefreshCallback parent;
	
	RetryRefresh(RefreshCallback ctx) throws ItemException {parent = ctx;}
	
	public void run() {
		try { parent.parent.origin.onEvent(parent.parent.origin.getEntity(), EventType.GENERAL, null); }
		catch (ItemException ex) {}
	}
}
