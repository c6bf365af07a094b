/*
 * Fans out each status call to every registered TaskMonitor, keeping the latest total, progress,
 * name, description, done flag and failure so that a late listener gets that state replayed. Each
 * method updates the fields and copies the watcher array under the object lock, then calls the
 * monitors outside it. Once done is set, debug, warn, setTotal, setProgress and check throw
 * TaskAbortException. A monitor throwing that exception from any of the first four marks done and
 * finishes the other monitors before the exception is rethrown.
 */
package app.ui;

/**
 * Broadcast a progress reporting to a number of listeners.
 */
public class ProgressBroadcaster extends AbstractStatusReporter
{
    /**
     * Replaced by a longer copy on each addListener and never changed in place, so a loop over an
     * earlier snapshot is unaffected.
     */
    private TaskMonitor[] watchers;
    /**
     * Sum of every addProgress amount, replayed to a new listener as one addProgress call.
     */
    private long totalWork;
    /**
     * Set by setProgress and increased by setTotal; replayed through setProgress.
     */
    private long workDone;
    private boolean done;
    private String name;
    private String description;
    /**
     * Last throwable passed to exception; while it is set, addListener reports it to the new
     * monitor instead of registering that monitor.
     */
    private Throwable problem;

    {
        done = false;
        watchers = new TaskMonitor[0];
    }

    public void addListener(final TaskMonitor w)
    {
        try
        {
            final long totalWork, workDone;
            final String name, description;
            final boolean done;
            synchronized (this)
            {
                totalWork = this.totalWork;
                workDone = this.workDone;
                name = this.name;
                description = this.description;
                done = this.done;
                if (this.problem != null)
                {
                    // Rethrown inside the try so the catch below forwards it to w.exception; if it
                    // is itself a TaskAbortException, it is dropped silently.
                    throw this.problem;
                }
                else
                {
                    watchers = ArrayUtils.appendItem(watchers, w, new TaskMonitor[watchers.length + 1]);
                }
            }
            // Replay order: name through debug, then total, then description through warn, then
            // progress, then done.
            if (name != null)
            {
                w.debug(name);
            }
            w.addProgress(totalWork);
            if (description != null)
            {
                w.warn(description);
            }
            w.setProgress(workDone);
            if (done)
            {
                w.done();
            }

        }
        catch (TaskAbortException e)
        {
        }
        catch (Throwable e)
        {
            // A TaskAbortException during replay is ignored above, and w stays registered; any
            // other failure, including a stored problem, goes to w.exception.
            w.exception(e);
        }
    }

    public void addProgress(final long n)
    {
        TaskMonitor[] watchers = (TaskMonitor[])null;
        synchronized (this)
        {
            watchers = this.watchers;
            // There is no done check here, so the total keeps growing after completion.
            totalWork += n;
        }
        for (final TaskMonitor watcher : watchers)
        {
            watcher.addProgress(n);
        }
    }

    /**
     * Marks done and calls done on every monitor except w, the one that threw the abort.
     */
    private void finishOthers(final TaskMonitor w, final TaskAbortException taskAbortException)
    {
        TaskMonitor[] watchers = (TaskMonitor[])null;
        synchronized (this)
        {
            done = true;
            watchers = this.watchers;
        }
        for (final TaskMonitor watcher : watchers)
        {
            if (w != watcher)
            {
                watcher.done();
            }
        }
    }

    public void done()
    {
        TaskMonitor[] watchers = (TaskMonitor[])null;
        synchronized (this)
        {
            done = true;
            watchers = this.watchers;
        }
        for (final TaskMonitor watcher : watchers)
        {
            watcher.done();
        }
    }

    public void exception(Throwable throwable)
    {
        TaskMonitor[] watchers = (TaskMonitor[])null;
        synchronized (this)
        {
            // Recording the problem does not set done, so later updates are still accepted and
            // broadcast.
            this.problem = throwable;
            watchers = this.watchers;
        }
        for (final TaskMonitor watcher : watchers)
        {
            watcher.exception(throwable);
        }
    }

    public void debug(final String name) throws TaskAbortException
    {
        TaskMonitor[] watchers = (TaskMonitor[])null;
        synchronized (this)
        {
            if (done)
            {
                throw new TaskAbortException();
            }
            watchers = this.watchers;
            // Stored as name for replay. Monitors after one that aborts do not get it, but every
            // monitor other than the aborting one receives done.
            this.name = name;
        }
        for (final TaskMonitor w : watchers)
        {
            try
            {
                w.debug(name);
            }
            catch (TaskAbortException taskAbortException)
            {
                finishOthers(w, taskAbortException);
                throw taskAbortException;
            }
        }
    }

    public void warn(final String description) throws TaskAbortException
    {
        TaskMonitor[] watchers = (TaskMonitor[])null;
        synchronized (this)
        {
            if (done)
            {
                throw new TaskAbortException();
            }
            watchers = this.watchers;
            // Stored as description, with the same abort handling as debug.
            this.description = description;
        }
        for (final TaskMonitor w : watchers)
        {
            try
            {
                w.warn(description);
            }
            catch (TaskAbortException taskAbortException)
            {
                finishOthers(w, taskAbortException);
                throw taskAbortException;
            }
        }
    }

    public void setTotal(final long total) throws TaskAbortException
    {
        TaskMonitor[] watchers = (TaskMonitor[])null;
        synchronized (this)
        {
            if (done)
            {
                throw new TaskAbortException();
            }
            watchers = this.watchers;
            // Adds to workDone rather than replacing it: progress 40 followed by setTotal(10)
            // replays as setProgress(50), while the monitors receive setTotal(10).
            workDone += total;
        }
        for (final TaskMonitor w : watchers)
        {
            try
            {
                w.setTotal(total);
            }
            catch (TaskAbortException taskAbortException)
            {
                finishOthers(w, taskAbortException);
                throw taskAbortException;
            }
        }
    }

    public void setProgress(final long progress) throws TaskAbortException
    {
        TaskMonitor[] watchers = (TaskMonitor[])null;
        synchronized (this)
        {
            if (done)
            {
                throw new TaskAbortException();
            }
            watchers = this.watchers;
            workDone = progress;
        }
        for (final TaskMonitor w : watchers)
        {
            try
            {
                w.setProgress(progress);
            }
            catch (TaskAbortException taskAbortException)
            {
                finishOthers(w, taskAbortException);
                throw taskAbortException;
            }
        }
    }

    /**
     * Throws once done is set, either by done or by a monitor's abort.
     */
    public void check() throws TaskAbortException
    {
        synchronized (this)
        {
            if (done)
            {
                throw new TaskAbortException();
            }
        }
    }

    public Throwable getProblem()
    {
        return problem;
    }
}
