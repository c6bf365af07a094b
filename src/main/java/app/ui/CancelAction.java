/*
 * Marks the task finished and then tells its view, which must be a ProgressView, through
 * onTaskFinished.
 */
package app.ui;

class CancelAction implements Runnable {

	final ProgressTask task;

	CancelAction(ProgressTask task) {
		this.task = task;
	}

	public void run() {
		task.cancel();
		((ProgressView) task.getListener()).onTaskFinished();
	}
}
