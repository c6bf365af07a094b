/*
 * Callback told when a component install has finished.
 */
package app.ui;

public interface InstallListener {
	public void onInstallComplete();
}
