package app.ui;

/**
 * Work handed to the TransactionMonitor (addTask) and run on its thread by TaskDispatcher with the
 * monitor's resolver once its result is ready.
 */
public interface MonitorTask {

	/** True once the task holds the result it waits for; addTask accepts only such tasks. */
	boolean hasResult();

	/** Runs on the monitor thread with the store's resolver. */
	void onDataReady(Resolver resolver);
}
