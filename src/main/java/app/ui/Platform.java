package app.ui;

/**
 * Facts about the system the program runs on.
 */
public final class Platform {

	/** The line separator of this system, as log lines end with it. */
	public static final String LINE_SEPARATOR = System.lineSeparator();

	private Platform() {
	}
}
