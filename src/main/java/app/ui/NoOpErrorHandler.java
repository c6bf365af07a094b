/*
 * Error handler that ignores every problem. Its recover returns the size it was given, so the
 * caller continues with that same size.
 */
package app.ui;

public class NoOpErrorHandler
    implements ErrorHandler
{
    public void handleRecoverable(CacheLimitException e)
    {
    }

    public long recover(long offset, long size, CacheLimitException e)
    {
        return size;
    }

    public void handleError(CacheKeyException e)
    {
    }

    public void handleCorruption(CorruptException e)
    {
    }
}
