/*
 * Sends ErrorModel instances through an ErrorSender. Reportable errors are always sent, while
 * others pass a static rate limiter shared by every instance. Any exception during reporting is
 * logged and swallowed, so callers never see a failure from these methods.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorReporter2
{
    private static final Logger log = 
        LoggerFactory.getLogger( ErrorReporter2.class );
    
    private ErrorSender sender;

    public ErrorReporter2()
    {
        // Uses the shared proxy manager instance as the transport.
        this( SharedProxyManager.getInstance());
    }
    
    public ErrorReporter2( final Transport transport )
    {
        sender = new ErrorSender( transport );
    }
    
    /**
     * Reports an error; errors that are not reportable are rate-limited.
     */    
    public void report( ErrorModel error )
    {
        try
        {
            // Short-circuit evaluation means only non-reportable errors consume a slot in the rate
            // limiter.
            if( error.isReportable() || allowReport())
            {
                getSender().send( null, error );
            }
        }
        catch( Throwable e )
        {
            ErrorReporter2.log.error( "Could not report " + error, e );
        }
    }
    
    private synchronized ErrorSender getSender()
    {
        // Creates the sender over the shared proxy manager if none exists; synchronized so
        // concurrent callers get the same instance.
        if( sender == null )
            sender = new ErrorSender( SharedProxyManager.getInstance());
        return sender;
    }

    /**
     * @param keyPrefix of error message
     * @param trace
     * @param keySufix of error message
     */
    public void report( String keyPrefix, String trace, String keySufix )
    {
        // The parts are joined with no separator: "A." and "B" give the key "A.B".
        reportError( keyPrefix + keySufix, trace );
    }
    
    /**
     * @param key of error message
     * @param trace
     */
    public void reportError( String key, String trace )
    {
        try
        {
            report( new ErrorModel( key, trace, ( byte )50 ));
        }
        catch( Throwable e )
        {
            ErrorReporter2.log.error( "Could not report " + key + "\n" + trace, e );
        }
    }
    
    /**
     * Static, so the limit counts reports from all instances together; the window starts when the
     * class loads.
     */
    private static long windowStart = Clock.now();
    private static int reportCount = 0;
    /**
     * The first six calls pass by the count alone. After that, a call is allowed only once more
     * than 3600000 has passed on Clock.now since windowStart. It then restarts the window with the
     * count at 1, so five more pass before the time check applies again. windowStart is not
     * touched during the first six calls, so the first window is measured from class load.
     */
    private static synchronized boolean allowReport()
    {
        if( reportCount < 6 )
        {
            reportCount++;
            return true;
        }
        long now = Clock.now();
        if( now - windowStart > 3600000 )
        {
            windowStart = now;
            reportCount = 1;
            return true;
        }
        return false;
    }
}
