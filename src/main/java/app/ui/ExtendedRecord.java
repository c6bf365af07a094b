/*
 * Exception type with type code 2400 that reports itself as retryable.
 */
package app.ui;

public class ExtendedRecord extends SerializableException {

	@Override
	public boolean isRetryable () {
		return true;
	}

	@Override
	public short getType () {
		return 2400;
	}
}
