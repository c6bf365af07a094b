package app.ui;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;

/**
 * Thread dump through the JVM's management interface, with the locks each thread holds and waits
 * for. Used by ManagementSupport when javax.management is present.
 */
final class JmxProvider {

	private JmxProvider() {
	}

	static String getProviderName() {
		StringBuilder sb = new StringBuilder();
		for (ThreadInfo info : ManagementFactory.getThreadMXBean().dumpAllThreads(true, true)) {
			sb.append(info.toString());
		}
		return sb.toString();
	}
}
