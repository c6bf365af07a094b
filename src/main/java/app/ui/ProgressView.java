/*
 * View side of a ProgressTask. CancelAction calls onTaskFinished once the task is done or
 * cancelled, and ErrorReporter passes failures to showError.
 */
package app.ui;

public interface ProgressView extends ControlListener2 {

	void onTaskFinished();

	void showError(ErrorEvent e);
}
