package app.ui;

/**
 * Called by a running Job at the top of each pass of its run loop, on the job's thread; it may
 * stop the job there, for example by pausing it.
 */
public interface JobLoopHook {
	void onRefresh();
}
