package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Messages of a running task, for tasks without their own TaskMonitor.
 */
public final class TaskLog {

	private static final Logger log = LoggerFactory.getLogger(TaskLog.class);

	private TaskLog() {
	}

	/**
	 * Logs the message as a warning.
	 *
	 * @throws TaskAbortException when the task's thread has been interrupted, i.e. the task was
	 *                            asked to stop
	 */
	public static void warn(String message) throws TaskAbortException {
		log.warn(message);
		if (Thread.currentThread().isInterrupted()) {
			throw new TaskAbortException();
		}
	}
}
