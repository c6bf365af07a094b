package app.ui;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns exceptions into text for error reports and dialogs.
 */
public final class ThrowableFormatter {

	private ThrowableFormatter() {
	}

	/**
	 * @return the full stack trace, causes included
	 */
	public static String format(Throwable t) {
		StringWriter out = new StringWriter();
		PrintWriter pw = new PrintWriter(out);
		t.printStackTrace(pw);
		pw.flush();
		return out.toString();
	}

	/**
	 * @return one line per exception in the cause chain: its message, or its
	 *         class name if it has no message
	 */
	public static String describe(Throwable t) {
		StringBuilder sb = new StringBuilder();
		for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			String msg = c.getLocalizedMessage();
			sb.append(msg != null ? msg : c.getClass().getName());
		}
		return sb.toString();
	}
}
