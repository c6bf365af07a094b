/*
 * Runs a task once through execute, which marks it started, calls the subclass's doExecute, then
 * marks it finished and fires the completion callback. An interruption or an abort ends the run
 * without setting finished or firing the callback.
 */
package app.ui;

public abstract class AbstractFileTask {
	private String componentName;
	private boolean update;
	private boolean mandatory;
	public String getComponentName() { return this.componentName; }
	public boolean isUpdate() { return this.update; }
	public boolean isMandatory() { return this.mandatory; }
	private boolean started;
	private boolean finished;
	private Callback5 completionCallback;

	public boolean hasPendingCallback() {
		return false;
	}

	public String getDescription() {
		return "";
	}

	/**
	 * Whether the component is set up silently, so the program must be restarted afterwards; false
	 * unless a subclass says so, as in ComponentInstaller.
	 */
	public boolean isSilent() {
		return false;
	}

	public boolean isStarted() {
		return this.started;
	}

	public void execute(TaskMonitor monitor) {
		this.started = true;
		try {
			this.doExecute(monitor);
			this.finished = true;
			// The callback fires only when one is set and hasPendingCallback is false, which the
			// base implementation always returns.
			if (this.completionCallback != null && !this.hasPendingCallback()) {
				this.completionCallback.onComplete();
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag so that callers further up can still see the
			// interruption.
			Thread.currentThread().interrupt();
		} catch (TaskAbortException e) {
			;
		}

	}

	protected abstract void doExecute(TaskMonitor monitor) throws InterruptedException, TaskAbortException;

	public abstract ShellIntegration createResult();
}
