/*
 * Partial PlatformInfo with version 1, hidden always false, and OS release checks; isSupported and
 * isEnabled are left to subclasses.
 */
package app.ui;

public abstract class PlatformInfoBase implements PlatformInfo {

	@Override
	public byte getVersion() {
		return 1;
	}

	@Override
	public boolean isMacOs104() {
		// Matches by prefix of the os.version system property.
		return System.getProperty("os.version").startsWith("10.4");
	}

	public boolean isMacOs105() {
		return System.getProperty("os.version").startsWith("10.5");
	}

	public boolean isMacOs106() {
		return System.getProperty("os.version").startsWith("10.6");
	}

	@Override
	public boolean isHidden() {
		return false;
	}

}
