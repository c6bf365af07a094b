package app.ui;

public class ProgressTracker
{
    /**
     * Work we've done so far.
     */
    private long count;
    
    /**
     * Number of steps taken
     */
    private long steps = 0;
    
    /**
     * Total amount of work to be done.
     */
    private long size;
    
    /**
     * Set when cancelled or timed out
     */
    private boolean cancelled;
    
    /**
     * Start time.
     */
    private final long          start = Clock.now();
    
    /**
     * Timeout in milliseconds
     */
    private long timeoutMillis = 400;

    public ProgressTracker()
    {
        this( 0, 0 );
    }

    /**
     * The count starts at 1, not 0. For example, new ProgressTracker(10) starts at 1 of 10.
     */
    public ProgressTracker( long size )
    {
        this( 1, size );
    }
    
    public ProgressTracker( long done, long size )
    {
        this.count = done;
        this.size = size;
        this.cancelled = false;
    }
    
    /**
     * This value must match the default of timeoutMillis.
     */
    public static long defaultTimeout()
    {
        return 400;
    }

    public void addCount( long count )
    {
        this.count += count;
    }

    public void incrementSteps()
    {
        steps++;
    }
    
    public void addSize( long size ) throws ItemException
    {
        this.size += size;
    }

    public void setCancelled( boolean cancelled )
    {
        this.cancelled = cancelled;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }
    
    public long getCount()
    {
        return count;
    }
    
    public long getSteps() throws ItemException
    {
        return steps;
    }

    public long getSize()
    {
        return size;
    }
    
    /**
     * Checks if a time limit has been reached.
     */
    public boolean checkNotTimedOut()
    {
        // Elapsed time is measured from construction. Exactly 400 ms still passes, because the
        // comparison is strict. Timing out sets cancelled, which stays set until
        // setCancelled(false).
        if ((Clock.now() - start) > timeoutMillis)
        {
            cancelled = true;
            return false;
        }
        
        return true;    
    }
    
    /**
     * Sets a new timeout
     */
    public void setTimeoutMillis( long ms )
    {
        // Applies from the next check, still measured from construction time.
        timeoutMillis = ms;
    }
}
