package app.ui;

/**
 * Runs one ChannelHandler on its own thread and lets other threads wake it.
 */
public interface ChannelRunner {

	/** Starts the runner thread for the given handler. */
	void startRunner(ChannelHandler handler);

	/** Wakes up the runner even when there's no pending selection, so that pending
	    actions can be issued.
	    @param handler */
	void wakeUp(ChannelHandler handler) throws ChannelException;

}
