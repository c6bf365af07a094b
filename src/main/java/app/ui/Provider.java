/*
 * Interface with a single method that supplies an AbstractFileTask.
 */
package app.ui;

public interface Provider {
	 AbstractFileTask getTask();
}
