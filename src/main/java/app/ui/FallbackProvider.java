package app.ui;

import java.util.Map;

/**
 * Thread dump from Thread.getAllStackTraces, for when javax.management is not available.
 */
final class FallbackProvider {

	private FallbackProvider() {
	}

	static String getProviderName() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			Thread t = e.getKey();
			sb.append('"').append(t.getName()).append("\" id=").append(t.getId()).append(' ')
					.append(t.getState()).append('\n');
			for (StackTraceElement frame : e.getValue()) {
				sb.append("\tat ").append(frame).append('\n');
			}
			sb.append('\n');
		}
		return sb.toString();
	}
}
