/*
 * Platform info variant that reports the feature as unsupported but enabled.
 */
package app.ui;

public class ReadOnlyPolicy extends PlatformInfoBase {
	public boolean isSupported() {
		return false;
	}

	public boolean isEnabled() {
		return true;
	}
}
