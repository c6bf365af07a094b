package app.ui;

/**
 * Assists in implementing {@link Object#hashCode()} methods.
 * 
 * Values are appended one at a time using one of the {@code append} methods; before each value is added, the running
 * total is multiplied by an odd prime number.
 * 
 * Finally, the {@code toHashCode()} method should be called to retrieve the resulting hash code.
 */
public class HashBuilder {
	/**
	 * Multiplier applied to the running total before each value is added.
	 */
	private final int		multiplier;

	/** Current hash code. */
	private int			total	= 0;

	/**
	 * Constructor. This constructor uses two hard coded choices for the constants needed to build a hash code.
	 */
	public HashBuilder() {
		// Start 17, multiplier 37: new HashBuilder().appendInt(5) gives 17*37+5 = 634. The order
		// of appends changes the result.
		this.multiplier = 37;
		this.total = 17;
	}

	/**
	 * Adds a {@code boolean} hash code to the running total.
	 * 
	 * @param value
	 *            the boolean to add to the hash code
	 * @return {@code this} instance.
	 */
	public HashBuilder appendBoolean(final boolean value) {
		// true adds 0 and false adds 1.
		this.total = this.total * this.multiplier + (value ? 0 : 1);
		return this;
	}

	/**
	 * Adds a {@code boolean} array hash code to the running total.
	 * 
	 * @param array
	 *            the array of {@code boolean}s to add to the hash code
	 * @return this
	 */
	public HashBuilder appendBooleanArray(final boolean[] array) {
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				// Elements go in one by one, so an array {a, b} hashes the same as appending a,
				// then b.
				appendBoolean(array[i]);
			}
		} else {
			// A null array multiplies without adding, while an empty array leaves total unchanged,
			// so the two hash differently.
			this.total *= this.multiplier;
		}
		return this;
	}

	/**
	 * Adds a {@code byte} hash code to the running total.
	 * 
	 * @param value
	 *            the byte to add to the hash code
	 * @return this
	 */
	public HashBuilder appendByte(final byte value) {
		// Bytes, chars and shorts widen to int; negative bytes and shorts add their negative
		// value.
		this.total = this.total * this.multiplier + value;
		return this;
	}

	/**
	 * Adds a {@code byte} array hash code to the running total.
	 * 
	 * @param array
	 *            the array of {@code byte}s to add to the hash code
	 * @return this
	 */
	public HashBuilder appendByteArray(final byte[] array) {
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				appendByte(array[i]);
			}
		} else {
			this.total *= this.multiplier;
		}
		return this;
	}

	/**
	 * Adds a {@code char} hash code to the running total.
	 * 
	 * @param value
	 *            the char to add to the hash code
	 * @return this
	 */
	public HashBuilder appendChar(final char value) {
		this.total = this.total * this.multiplier + value;
		return this;
	}

	/**
	 * Adds a {@code char} array hash code to the running total.
	 * 
	 * @param array
	 *            the array of {@code char}s to add to the hash code
	 * @return this
	 */
	public HashBuilder appendCharArray(final char[] array) {
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				appendChar(array[i]);
			}
		} else {
			this.total *= this.multiplier;
		}
		return this;
	}

	/**
	 * Adds a {@code double} hash code to the running total.
	 * 
	 * @param value
	 *            the double to add to the hash code
	 * @return this
	 */
	public HashBuilder appendDouble(final double value) {
		// Hashes the bit pattern, so 0.0 and -0.0 differ while all NaNs hash alike.
		return appendLong(Double.doubleToLongBits(value));
	}

	/**
	 * Adds a {@code double} array hash code to the running total.
	 * 
	 * @param array
	 *            the array of {@code double}s to add to the hash code
	 * @return this
	 */
	public HashBuilder appendDoubleArray(final double[] array) {
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				appendDouble(array[i]);
			}
		} else {
			this.total *= this.multiplier;
		}
		return this;
	}

	/**
	 * Adds a {@code float} hash code to the running total.
	 * 
	 * @param value
	 *            the float to add to the hash code
	 * @return this
	 */
	public HashBuilder appendFloat(final float value) {
		// Uses the bit pattern, as for doubles: 0.0 and -0.0 differ, and all NaNs hash alike.
		this.total = this.total * this.multiplier + Float.floatToIntBits(value);
		return this;
	}

	/**
	 * Adds a {@code float} array hash code to the running total.
	 * 
	 * @param array
	 *            the array of {@code float}s to add to the hash code
	 * @return this
	 */
	public HashBuilder appendFloatArray(final float[] array) {
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				appendFloat(array[i]);
			}
		} else {
			this.total *= this.multiplier;
		}
		return this;
	}

	/**
	 * Adds an {@code int} hash code to the running total.
	 * 
	 * @param value
	 *            the int to add to the hash code
	 * @return this
	 */
	public HashBuilder appendInt(final int value) {
		// Overflow wraps silently in int arithmetic, which is acceptable for a hash code.
		this.total = this.total * this.multiplier + value;
		return this;
	}

	/**
	 * Adds an {@code int} array hash code to the running total.
	 * 
	 * @param array
	 *            the array of {@code int}s to add to the hash code
	 * @return this
	 */
	public HashBuilder appendIntArray(final int[] array) {
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				appendInt(array[i]);
			}
		} else {
			this.total *= this.multiplier;
		}
		return this;
	}

	/**
	 * Adds a {@code long} hash code to the running total.
	 * 
	 * @param value
	 *            the long to add to the hash code
	 * @return this
	 */
	public HashBuilder appendLong(final long value) {
		// Folds the high 32 bits into the low 32 by XOR before truncating to int.
		this.total = this.total * this.multiplier + (int) (value ^ value >> 32);
		return this;
	}

	/**
	 * Adds a {@code long} array hash code to the running total.
	 * 
	 * @param array
	 *            the array of {@code long}s to add to the hash code
	 * @return this
	 */
	public HashBuilder appendLongArray(final long[] array) {
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				appendLong(array[i]);
			}
		} else {
			this.total *= this.multiplier;
		}
		return this;
	}

	/**
	 * Adds an {@code Object} hash code to the running total.
	 * 
	 * @param object
	 *            the Object to add to the hash code
	 * @return this
	 */
	public HashBuilder appendObject(final Object object) {
		// Arrays hash by content. Nested arrays such as int[][] reach the Object[] branch and
		// recurse per element.
		if (object == null) {
			// A null object hashes the same as appendInt(0).
			this.total *= this.multiplier;
		} else if (object.getClass().isArray()) {
			// 'Switch' on type of array, to dispatch to the correct handler
			// This handles multi dimensional arrays
			if (object instanceof long[]) {
				appendLongArray((long[]) object);
			} else if (object instanceof int[]) {
				appendIntArray((int[]) object);
			} else if (object instanceof short[]) {
				appendShortArray((short[]) object);
			} else if (object instanceof char[]) {
				appendCharArray((char[]) object);
			} else if (object instanceof byte[]) {
				appendByteArray((byte[]) object);
			} else if (object instanceof double[]) {
				appendDoubleArray((double[]) object);
			} else if (object instanceof float[]) {
				appendFloatArray((float[]) object);
			} else if (object instanceof boolean[]) {
				appendBooleanArray((boolean[]) object);
			} else {
				// Not an array of primitives
				appendObjectArray((Object[]) object);
			}
		} else {
			// A non-array object contributes its own hashCode.
			this.total = this.total * this.multiplier + object.hashCode();
		}
		return this;
	}

	/**
	 * Adds an Object array hash code to the running total.
	 * 
	 * @param array
	 *            the array of Objects to add to the hash code
	 * @return this
	 */
	public HashBuilder appendObjectArray(final Object[] array) {
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				// An array that contains itself recurses without end.
				appendObject(array[i]);
			}
		} else {
			this.total *= this.multiplier;
		}
		return this;
	}

	/**
	 * Adds a {@code short} hash code to the running total.
	 * 
	 * @param value
	 *            the short to add to the hash code
	 * @return this
	 */
	public HashBuilder appendShort(final short value) {
		this.total = this.total * this.multiplier + value;
		return this;
	}

	/**
	 * Adds a {@code short} array hash code to the running total.
	 * 
	 * @param array
	 *            the array of {@code short}s to add to the hash code
	 * @return this
	 */
	public HashBuilder appendShortArray(final short[] array) {
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				appendShort(array[i]);
			}
		} else {
			this.total *= this.multiplier;
		}
		return this;
	}

	/**
	 * Return the computed {@code hashCode}.
	 * 
	 * @return {@code hashCode} based on the fields appended
	 */
	public int toHashCode() {
		return this.total;
	}

	/**
	 * <p>
	 * The computed {@code hashCode} from toHashCode() is returned.
	 * </p>
	 * 
	 * @return {@code hashCode} based on the fields appended
	 */
	@Override
	public int hashCode() {
		// Follows the running total, so the value changes as more values are appended.
		return toHashCode();
	}
}
