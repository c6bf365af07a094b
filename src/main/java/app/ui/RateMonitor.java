/*
 * Runs a background thread that pings one server roughly once per PING_TIMEOUT. It keeps an
 * exponentially smoothed success rate and average RTT and pushes both to listeners held by weak
 * references. The first addListener starts the thread, which exits once the list is empty, and
 * listeners that have been garbage-collected are dropped during notification. A connection or
 * resolution failure sets the rate to 0 and pauses for ERROR_BACKOFF.
 */
package app.ui;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

public class RateMonitor implements Runnable {
    /**
     * Each new sample weighs 1/12; starting from 1, one lost ping gives 11/12, about 0.917.
     */
    private static int SMOOTHING_FACTOR = 12;
    private static int PING_TIMEOUT = 1000;
    private static int ERROR_BACKOFF = 60000;
    private double successRate = 1;
    private float averageRtt = 0;

    private final PingManager pinger;
    private final ServerAddressStore resolver;
    /**
     * Weak references keep the monitor from holding listeners alive; the array is replaced, not
     * changed in place, on add and remove.
     */
    private WeakReference[] listeners = new WeakReference[0];
    private Thread thread = null;
    private Endpoint pingAddress;

    public RateMonitor(PingManager pinger, ServerAddressStore resolver)
	{
	assert pinger != null;
	this.pinger = pinger;
	this.resolver = resolver;
	}

    public synchronized void addListener(RateListener l) {
        WeakReference[] newl = new WeakReference[listeners.length + 1];
        System.arraycopy(listeners, 0, newl, 0, listeners.length);
        newl[listeners.length] = new WeakReference( l );
        listeners = newl;
        startThread();
    }

    /**
     * Starts at most one thread; the daemon flag keeps it from holding the JVM open.
     */
    private synchronized void startThread() {
        if( listeners.length > 0 && thread == null )
        {
            thread = new Thread(this);
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * Clears thread under the same lock that addListener uses, so a listener added after this
     * returns false starts a new thread.
     */
    private synchronized boolean keepRunning() {
        if( listeners.length > 0 )
            return true;
        thread = null;
        return false;
    }

    public void setPingAddress( Endpoint pingAddress ) throws QuickRetryException
        { this.pingAddress = pingAddress; }
    /**
     * Resolves the PING_A frontend address on first use and caches it; any failure, including a
     * port lookup wrapped as QuickRetryException, is rethrown undeclared.
     */
    public Endpoint getPingAddress()
        {
        try
            {
            if( pingAddress == null )
            	{
            	HostAddress host = resolver.getFirstAddress(ServiceType.PING_A);
            	int port;
            	try
            		{
                    port = ServiceType.registry.getPort(ServiceType.PING_A, ServerRole.FRONTEND);
            		}
            	catch(ValidationException e)
            		{throw new QuickRetryException(e);}
            	
            	pingAddress = new Endpoint(host.getDottedAddress(), port);
            	}

            return pingAddress;
            }
        catch(Throwable t)
            {throw sneakyThrow(t);}
        }

    public void run() {
        try {
	        while( keepRunning() )
	            {
	            try {
		            // A single packet with a 1000 ms timeout.
		            PingResponse response = pinger.ping(getPingAddress(), 1, PING_TIMEOUT);
		            if( response == null )
		                successRate = (successRate * (SMOOTHING_FACTOR-1)) / SMOOTHING_FACTOR;
		            else
		                {
		                int rtt = response.getRtt();
		                // Updated only on success; because it starts at 0, a first rtt of 120
		                // gives an average of 10.
		                averageRtt = (rtt + (averageRtt * (SMOOTHING_FACTOR-1))) / SMOOTHING_FACTOR;
		                successRate = (1 + (successRate * (SMOOTHING_FACTOR-1))) / SMOOTHING_FACTOR;
		
		                // Pads the cycle so probes start about every PING_TIMEOUT; an rtt of 200
		                // waits another 800.
		                if( rtt < PING_TIMEOUT )
		                    synchronized( this ) { wait( PING_TIMEOUT - rtt ); }
		                }
		            notifyListeners();
		            }
	            catch (Exception e)
	            	{
	            	// failed pings and unresolvable ping servers lead to a backoff
	            	if( e instanceof NotConnectedException || e instanceof UnknownHostException || e instanceof QuickRetryException )
	            		backoff();
	            	else
	            		throw e;
	            	}
	            }
        } catch( InterruptedException ie ) {
        	// Interruption ends the loop; the flag is restored for whoever owns the thread.
        	Thread.currentThread().interrupt(); // propagate
        } finally {
            // Clears the field only if it still refers to this thread.
            synchronized( this ) { if( thread == Thread.currentThread() ) thread = null; }
        }
    }
    
    /**
     * Reports a rate of 0 right away, then sleeps for ERROR_BACKOFF on this object's monitor.
     */
    private void backoff() throws InterruptedException
    	{
	    successRate = 0;
	    notifyListeners();
	    synchronized( this ) {wait( ERROR_BACKOFF );}    	
    	}

    private void notifyListeners() 
	    {
	    for( int i = 0; i < listeners.length; i++ )
	        {
	        // A cleared reference is removed and i is decremented, because the next entry shifts
	        // into the same index.
	        RateListener l = ((RateListener) listeners[i].get());
	        if( l == null )
	            removeListener( i-- );
	        else
	            l.onUpdate( successRate, (int) averageRtt );
	        }
	    }
    
	private synchronized void removeListener(int i)
		{
		// Builds a copy one shorter, leaving out index i.
		WeakReference[] newl = new WeakReference[listeners.length-1];
		System.arraycopy(listeners, 0, newl, 0, i);
		System.arraycopy(listeners, i+1, newl, i, (listeners.length-i-1));
		listeners = newl;		
		}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
		{
		throw (T) t;
		}
    }
