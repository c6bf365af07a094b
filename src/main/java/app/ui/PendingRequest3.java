/*
 * One outstanding ping in PingManager's table; sentTime is stamped at creation and response is
 * filled by dispatchResponse.
 */
package app.ui;

class PendingRequest3
	{
	long sentTime;
	PingResponse response;
	final PingManager owner;

	public PendingRequest3(PingManager owner)
		{
		this.owner = owner;
		sentTime = Clock.now();
		}
	}
