/*
 * Error handler that logs every reported problem at error level, with its stack trace, and does
 * not rethrow.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A default Error handler which simply logs Quickbase errors
 */
public class LoggingErrorHandler
    implements ErrorHandler
{
    private static final Logger log = LoggerFactory.getLogger(LoggingErrorHandler.class);

    public void handleRecoverable(CacheLimitException e)
    {
        logError(e);
    }

    public long recover(long offset, long size, CacheLimitException e)
    {
        logError(e);

        // Returns the size it was given, because the interface uses the returned value as the size
        // to continue with.
        return size;
    }

    public void handleError(CacheKeyException e)
        throws RecoverableException
    {
        logError(e);
    }

    public void handleCorruption(CorruptException e)
    {
        logError(e);
    }

    protected void logError(StoreException e)
    {
        log.error("Quickbase error", e);
    }
}
