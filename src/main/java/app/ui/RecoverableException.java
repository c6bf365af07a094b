package app.ui;

/**
 * signals that an error has occurred and may be recoverable.
 */
public class RecoverableException
        extends StoreException
{
    /**
     * FragmentDatabase responds to this exception by clearing the whole cache.
     */
    public RecoverableException(StoreException e)
    {
        super(e);
    }
}
