/*
 * A checked exception whose message joins the two prefixes' hex text with "does not match".
 */
package app.ui;

public class PrefixMismatchException extends Exception
{
    public PrefixMismatchException(final Prefix triggeringKey, final Prefix expectedKey)
    {
        super(triggeringKey + " does not match " + expectedKey);
    }
}
