/*
 * Runs one ProgressJob against its ProgressTask on a background thread and reports failures to the
 * task.
 */
package app.ui;

class JobRunner implements Runnable {

	final ProgressTask task;
	private final boolean done;
	private final ProgressJob job;

	JobRunner(ProgressTask task,final boolean done, final ProgressJob job) {
		this.task = task;
		this.done = done;
		this.job = job;
	}

	public void run() {
		try {
			// the job may be interrupted without declaring it
			if (false) {
				throw (InterruptedException) null;
			}
			// A task that is already finished throws here, so its job never runs.
			task.check();
			job.execute(task);
		} catch (TaskAbortException e) {
			// the task was cancelled
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			// The job's isRecoverable answer is passed as reportError's second argument.
			task.reportError(e, job.isRecoverable(e));
		} catch (Exception e) {
			task.reportError(e, job.isRecoverable(e));

		} finally {
			// Runs after success, abort and failure alike, but only when the runner was created
			// with done set.
			if (done) {
				task.done();
			}
		}
	}
}
