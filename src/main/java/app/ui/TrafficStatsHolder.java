package app.ui;

/**
 * The traffic statistics of the running network, set by the CongestionController that keeps them.
 */
public final class TrafficStatsHolder {

	public static volatile Statistics stats;

	private TrafficStatsHolder() {
	}
}
