/*
 * One share of a ProgressTracker3. It keeps its own work counts, which are multiplied by scale
 * when the tracker sums them, and it triggers tracker.update on each change. Names, descriptions
 * and exceptions go straight to the tracker, and done lets the tracker finish once every subtask
 * has finished.
 */
package app.ui;

public class SubTask extends AbstractStatusReporter
{
    private long workDone = 0;
    private long totalWork = 0;
    private long scale = 1;
    private boolean done = false;
    final ProgressTracker3 tracker;

    public SubTask(final ProgressTracker3 tracker)
    {
        this.tracker = tracker;
    }

    public void addProgress(final long n)
    {
        totalWork += n;
        // addProgress declares no exception, so an abort from update is dropped here; the
        // tracker's aborted flag still makes the next setProgress throw.
        try
        {
            tracker.update();
        }
        catch (TaskAbortException e)
        {
        }
    }

    public void done()
    {
        done = true;
        tracker.completeIfAllDone();
    }

    public void exception(final Throwable throwable)
    {
        tracker.sink.exception(throwable);
    }

    public void warn(final String name) throws TaskAbortException
    {
        tracker.setName(name);
    }

    public void debug(final String description) throws TaskAbortException
    {
        tracker.setDescription(description);
    }

    public void setProgress(final long workDone) throws TaskAbortException
    {
        this.workDone = workDone;
        tracker.update();
    }

    public void setTotal(final long total) throws TaskAbortException
    {
        workDone += total;
        tracker.update();
    }

    public long getTotalWork()
    {
        return totalWork * scale;
    }

    public long getWorkDone()
    {
        return workDone * scale;
    }

    public boolean isDone()
    {
        return done;
    }

    /**
     * Weights this subtask: scale 4 turns 10 of 20 into 40 of 80 in the tracker's sums.
     */
    public void setScale(final long scale)
    {
        this.scale = scale;
    }

    public void check() throws TaskAbortException
    {
        if (done)
        {
            throw new TaskAbortException();
        }
    }
}
