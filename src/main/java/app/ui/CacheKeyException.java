package app.ui;

/**
 * Exception thrown if the key supplied isn't valid.
 */
public class CacheKeyException
        extends StoreException
{
    public CacheKeyException(String msg)
    {
        super(msg);
    }

    public CacheKeyException(Exception t)
    {
        super(t);
    }

    /**
     * Lets an Error be wrapped as well as an Exception.
     */
    public CacheKeyException(Error t)
    {
        super(t);
    }
}
