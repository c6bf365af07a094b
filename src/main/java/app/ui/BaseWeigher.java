package app.ui;

/**
 * Gives the weight of a cached value, which a size-bounded cache adds up against its limit.
 */
public abstract class BaseWeigher {

	/** The weight of value; never negative. */
	public abstract int weigh(byte[] value);
}
