/*
 * Splits a size cap by a factor and scales it; unless forced, maxReported is capped at the larger
 * of ten times maxHint and 21474836480.
 */
package app.ui;

public class ChunkSizeCalculator {
	public static long calculate(double multiplier, long maxReported, long maxHint, int factor, boolean forceAdd) {
		long min = forceAdd ? maxReported : Math.min(maxReported, Math.max(maxHint * 10L, 21474836480L));
		// Integer division comes first, and a factor below 1 counts as 1: min 100, factor 4 and
		// multiplier 1.5 give 100/4 = 25, then 37.5, truncated to 37.
		return (long) ((double) (min / (long) Math.max(factor, 1)) * multiplier);
	}

	public static long calculate(double multiplier, long maxReported, long maxHint, int factor) {
		return calculate(multiplier, maxReported, maxHint, factor, false);
	}
}
