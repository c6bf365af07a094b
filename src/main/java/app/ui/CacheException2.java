/*
 * Records why a cache was closed, as a StoreException built from a message or by wrapping another
 * store exception.
 */
package app.ui;

/**
 * the reason a cache was closed.
 */
public class CacheException2
        extends StoreException
{
    public CacheException2(StoreException e)
    {
        super(e);
    }

    public CacheException2(String msg)
    {
        super(msg);
    }

    public static CacheException2 from(StoreException closedReason)
    {
        // An existing instance comes back unchanged, so a closed reason is never wrapped twice.
        return (closedReason instanceof CacheException2) ? (CacheException2)closedReason : new CacheException2(closedReason);
    }
}
