/*
 * Queries about the running platform: version, OS release and status flags.
 */
package app.ui;

public interface PlatformInfo {

	byte getVersion();

	boolean isMacOs104();

	boolean isHidden();

	boolean isSupported();

	boolean isEnabled();

}
