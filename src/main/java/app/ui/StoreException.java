/*
 * Checked base exception for the store, built from a message, a cause, or both.
 */
package app.ui;

/**
 * a generic cache exception
 */
public class StoreException
    extends Exception
{
    public StoreException(String msg)
    {
        super(msg);
    }

    public StoreException(Throwable t)
    {
        super(t);
    }

    public StoreException(String msg, Exception e)
    {
        super(msg, e);
    }
}
