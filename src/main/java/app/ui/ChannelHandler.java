package app.ui;

/**
 * Work callback for a ChannelRunner. handle runs once per loop pass on the runner thread, and
 * onError runs once at the end.
 */
public interface ChannelHandler {

	/** Called by the runner loop to let the handler do its work.
	    @param op: the operation
	    @throws DisposedException: ends the runner loop */
	void handle(Operation op) throws DisposedException, InterruptedException;

	/** Called once when the runner loop stops.
	    @param t: the cause, or null */
	void onError(Throwable t);

	/** Attaches a generic object to this handler.
	    @param attachment: the object to attach */
	void setAttachment(Object attachment);

	/** @return the attached object */
	Object getAttachment();
	
	/** @return true, when there is work left; the runner then does not wait */
	public boolean isReady();
}
