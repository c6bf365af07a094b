package app.ui;

/**
 * Exception thrown when a chunked write cannot be carried out.
 */
public class CacheFullException
    extends StoreException
{
    /**
     * Thrown by chunked writes when no pending entry exists, the entry is already completed, or
     * the write hits a limit.
     */
    public CacheFullException(String msg)
    {
        super(msg);
    }

    public CacheFullException(Throwable t)
    {
        super(t);
    }
}
