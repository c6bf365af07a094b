package app.ui;

/**
 *
 * Signals a mismatch between two file sizes.
 *
 */
public class SizeMismatchException extends Exception {
	
	private long sizeLimit, size;

	/**
	 * Server size comes first and local limit second.
	 */
	public SizeMismatchException(long sizeOnServer, long localSizeLimit) {
		size = sizeOnServer;
		sizeLimit = localSizeLimit;
	}
	
	
}
