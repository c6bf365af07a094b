package app.ui;

/**
 * A task that a DownloadQueue can hold: it says when it is due, how urgent it is now, whether it
 * runs or is done, and it can be told to stop.
 */
public interface Controllable {
	/**
	 * The time from which the task may run.
	 */
	long getDeadline();

	/**
	 * Higher runs first; zero or less never runs.
	 */
	double getPriority(long now);

	boolean isRunning();

	boolean isDone();

	/**
	 * Stops the task for the given reason; it may be started again later.
	 */
	void pause(StopReason reason);
}
