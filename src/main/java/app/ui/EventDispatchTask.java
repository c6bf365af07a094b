/*
 * Holds one handler call so EventManager2 can run it on a separate thread. run passes the stored
 * event type, source and arguments straight to the handler.
 */
package app.ui;

class EventDispatchTask implements Runnable
{
	final EventManager2				       manager;
	private final EventHandler2			   handler;
	private final EventType2				type;
	private final Object					source;
	private final Object[]				   args;


	EventDispatchTask(EventManager2 manager, EventHandler2 h, EventType2 type, final Object source, final Object[] args)
	{
		this.manager = manager;
		this.handler = h;
		this.type = type;
		this.source = source;
		this.args = args;
	}

	public void run()
	{
		this.handler.handle(this.type, this.source, args);
	}
}
