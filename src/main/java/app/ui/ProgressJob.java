/*
 * Work unit run by ProgressTask.runJob, with a hook that classifies the exceptions it throws.
 */
package app.ui;

public interface ProgressJob {

	void execute(TaskMonitor monitor) throws ElementNeverExistedException, ElementException, ItemException, TaskAbortException, NameExistsException, CacheException, InterruptedException;

	boolean isRecoverable(Exception e);

}
