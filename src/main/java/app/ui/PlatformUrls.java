package app.ui;

/**
 * Web links that differ by operating system.
 */
public class PlatformUrls {
	/**
	 * The download page for the system this runs on (windows, mac or linux).
	 */
	public static String downloadUrl() {
		String os = System.getProperty("os.name", "").toLowerCase(LocaleConstants.ROOT);
		String platform = os.startsWith("windows") ? "windows" : os.startsWith("mac") ? "mac" : "linux";
		return AppUrls.httpBaseUrl() + "download/" + platform;
	}
}
