package app.ui;

public interface ProgressView extends ControlListener2 {

	/**
	 * Called when the task finishes. CancelAction calls it after cancelling the task.
	 */
	void onFinished3();

	void showError(ErrorEvent e);
}
