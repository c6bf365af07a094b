package app.ui;

/**
 * The unit of a stored amount of space, in binary multiples like StorageQuota2. The ordinal is
 * stored (see Measure), so the order must not change.
 */
public enum MeasureUnit {

	BYTE(1L), KB(1024L), MB(1024L * 1024L), GB(1024L * 1024L * 1024L), TB(1024L * 1024L * 1024L * 1024L);

	private final long factor;

	private MeasureUnit(long factor) {
		this.factor = factor;
	}

	/**
	 * The number of bytes in one unit.
	 */
	public long getFactor() {
		return factor;
	}
}
