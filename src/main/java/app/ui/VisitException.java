package app.ui;

/**
 * Exception to use when wanting to exit out of a visitEntries() loop early
 */
public class VisitException extends Exception
{
    /**
     * Thrown by a visitor to end visitEntries early; visitEntries ignores it.
     */
    public VisitException()
    {
    }

    public VisitException(String msg)
    {
        super(msg);
    }
}
