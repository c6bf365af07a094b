/*
 * A task that may throw ErrorEvent, as taken by ShellDialogs.showThrowing.
 */
package app.ui;

public interface ThrowingRunnable {

	void run() throws ErrorEvent;

}
