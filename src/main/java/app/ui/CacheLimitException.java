package app.ui;

/**
 * Exception thrown when accessing a cache block
 */
public class CacheLimitException
    extends StoreException
{
    /**
     * FragmentDatabase reports these to the ErrorHandler, then returns null or throws
     * CacheFullException.
     */
    public CacheLimitException(String msg)
    {
        super(msg);
    }

    public CacheLimitException(Throwable t)
    {
        super(t);
    }
}
