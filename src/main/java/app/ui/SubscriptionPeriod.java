package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * How long a purchase stays valid after its purchase date. Stored by ordinal, like Currency, so
 * the order must not change.
 */
public enum SubscriptionPeriod {

	MONTH(30L * 24 * 60 * 60 * 1000), YEAR(365L * 24 * 60 * 60 * 1000), UNKNOWN(0L);

	private static final Logger log = LoggerFactory.getLogger(SubscriptionPeriod.class);

	private final long millis;

	private SubscriptionPeriod(long millis) {
		this.millis = millis;
	}

	public long getMillis() {
		return millis;
	}

	/**
	 * An ordinal beyond the known constants is logged and read as UNKNOWN.
	 */
	public static SubscriptionPeriod read(ByteBuffer buffer) {
		int i = buffer.getInt();
		if (i < 0 || i >= values().length) {
			log.warn("Read unknown subscription period: " + i);
			return UNKNOWN;
		}
		return values()[i];
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.putInt(ordinal());
	}
}
