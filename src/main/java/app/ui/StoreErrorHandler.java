package app.ui;

/**
 * An ErrorHandler for a store that reports every problem in one place, handleError. A corrupt
 * journal entry cannot be skipped safely, so recover ends the walk at it.
 */
public abstract class StoreErrorHandler implements ErrorHandler {

	public long recover(long offset, long size, CacheLimitException e) {
		handleError(e);
		return offset;
	}

	public void handleRecoverable(CacheLimitException e) {
		handleError(e);
	}

	public void handleError(CacheKeyException e) throws RecoverableException {
		handleError((StoreException) e);
	}

	public void handleCorruption(CorruptException e) {
		handleError(e);
	}

	/** Reports a problem of the store. */
	protected abstract void handleError(StoreException e);
}
