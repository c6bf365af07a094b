package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Utilities to simplify the use of Throwable.
 */
public class ThrowableUtil {
	public static Throwable getCause(final Throwable t) {
		if (t != null) {
			return t.getCause();
		}
		return null;
	}

	/**
	 * Return the root of the list returned from getCauseChain. Returns null if the chain has only one element.
	 */
	public static Throwable getRootCause(final Throwable exception) {
		final List res = getCauseChain(exception);
		// For example, A caused by B caused by C gives C. A lone throwable or null gives null.
		if (res.size() < 2) {
			return null;
		}
		return (Throwable) res.get(res.size() - 1);
	}

	/**
	 * Returns the chain of causing exceptions with item 0 being this throwable, item 1 being the cause of this
	 * exception, etc. This is like a stack trace, except not just for the current thread. The last item of the list
	 * always has a null getCause(). If a recursion was detected, getCause will never return null, but the chain breaks
	 * before adding it to the returned list.
	 */
	public static List getCauseChain(Throwable t) {
		final List res = new ArrayList();
		// Stops at a throwable already listed (by equals), so a cause cycle ends the chain instead
		// of looping.
		while (t != null && !res.contains(t)) {
			res.add(t);
			t = getCause(t);
		}
		return res;
	}
}
