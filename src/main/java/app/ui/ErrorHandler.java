package app.ui;

/**
 * Interface for handling recoverable errors.
 */
public interface ErrorHandler
{
    /**
     * Handle an error while reading a block; returns the size to continue with.
     */
    long recover(long offset, long size, CacheLimitException e);

    /**
     * Handle an error while accessing a cache block.
     */
    void handleRecoverable(CacheLimitException e);

    /**
     * A general exception handler when an invalid key is used
     */
    void handleError(CacheKeyException e) throws RecoverableException;

    /**
     * Handle a corrupted cache.
     */
    void handleCorruption(CorruptException e);
}
