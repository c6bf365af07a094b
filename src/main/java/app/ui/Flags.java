/*
 * Holds process-wide switches as public static fields that any code can read or set.
 */
package app.ui;

public class Flags {
	public static boolean debugMode = false;
	public static boolean flagTwo = false;
	public static boolean restoreMode = false;
	public static int retryLimit = 5;
	public static boolean isTestMode() {
		// Test mode is on whenever this system property is defined at all, whatever its value.
		return System.getProperty("lanladex.testflag") != null;
	}

	public static boolean isEnabled() {
		// Always false, whatever the other flags say.
		return false;
	}
	public static boolean flagSeven = false;

	public static boolean isNotDebug() {
		return !debugMode;
	}

	/**
	 * These two are final, so they are fixed once the class is initialised and cannot be switched
	 * at run time.
	 */
	public static final boolean traceDownloads = Boolean.FALSE;

	public static final boolean traceNodeTransfers = Boolean.TRUE;

	// Switches read by single features; all off unless a build or a test sets them.
	public static boolean customUsageReporting = false;
	public static boolean searchQueryDisabled = false;
	public static boolean collectLossStats = false;
	public static boolean traceRates = false;
	public static boolean slowPolling = false;
	public static boolean DEBUG_DUMMY_PAYLOAD = false;
	public static boolean noKeepAlive = false;
	public static boolean skipRoundTripStats = false;
	public static boolean largeCache = false;
	public static boolean lowStorage = false;
	public static boolean checkItemAccess = false;
	public static boolean archiveIconRestricted = false;
	public static boolean cloudBoxEnabled = false;
	public static boolean cloudBoxMode = false;
	public static boolean cloudBoxOnly = false;
	public static boolean quiet = false;
}
