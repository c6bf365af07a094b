package app.ui;

public class Flags {
	public static boolean debugMode = false;
	public static boolean flagTwo = false;
	public static boolean flagThree = false;
	public static int retryLimit = 5;
	public static boolean isTestMode() {
		// True whenever the system property is set, whatever its value.
		return System.getProperty("lanladex.testflag") != null;
	}

	public static boolean isEnabled() {
		// Always false.
		return false;
	}
	public static boolean flagSeven = false;

	public static boolean isNotDebug() {
		return !debugMode;
	}

	public static final boolean flagFalse = Boolean.FALSE;
}
