/*
 * Checked exception base naming the failed component; its installed and retryable flags have
 * getters only and start false.
 */
package app.ui;

public abstract class InstallerException extends Exception {

	private boolean installed;
	private String componentName;
	private boolean retryable = false;

	public InstallerException(final String componentName, final Throwable cause) {
		super(cause);
		this.componentName = componentName;
	}

	public boolean isInstalled() {
		return installed;
	}

	public boolean isRetryable() {
		return retryable;
	}

}
