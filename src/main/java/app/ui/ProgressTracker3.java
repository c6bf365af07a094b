/*
 * Combines numTasks SubTasks into one TaskMonitor on a 0–1000 scale. The constructor announces
 * 1000 units of work. Each update sums the subtasks' scaled work and sets progress to
 * workDone*1000/totalWork; for example, 30 of 120 gives 250. The sink gets done only when every
 * subtask has reported done. Once the sink throws TaskAbortException from setProgress, warn or
 * debug, aborted is set and later updates throw immediately.
 */
package app.ui;

public class ProgressTracker3
{
    private final SubTask[] subTasks;
    final TaskMonitor sink;
    private boolean aborted;

    {
        aborted = false;
    }

    public ProgressTracker3(final int numTasks, final TaskMonitor sink)
    {
        this.sink = sink;
        subTasks = new SubTask[numTasks];

        for (int i = 0; i < subTasks.length; ++i)
        {
            subTasks[i] = new SubTask(this);
        }

        sink.addProgress(1000l);
    }

    public SubTask getSubTask(final int i)
    {
        return subTasks[i];
    }

    protected void update() throws TaskAbortException
    {
        if (aborted)
        {
            throw new TaskAbortException();
        }

        long totalWork = 0;
        long workDone = 0;

        for (final SubTask subTask : subTasks)
        {
            totalWork += subTask.getTotalWork();
            workDone += subTask.getWorkDone();
        }

        try
        {
            // Skipped while no subtask has any work, which avoids a division by zero.
            if (totalWork > 0)
            {
                sink.setProgress(workDone * 1000 / totalWork);
            }
        }
        catch (TaskAbortException e)
        {
            aborted = true;
            throw e;
        }
    }

    protected void completeIfAllDone()
    {
        boolean done = true;

        for (final SubTask subTask : subTasks)
        {
            done &= subTask.isDone();
        }

        if (done)
        {
            sink.done();
        }
    }

    /**
     * SubTask.warn arrives here and is passed on to sink.warn; an abort sets aborted, so the next
     * update throws at once.
     */
    protected void setName(final String name) throws TaskAbortException
    {
        try
        {
            sink.warn(name);
        }
        catch (TaskAbortException e)
        {
            aborted = true;
            throw e;
        }
    }

    protected void setDescription(final String description) throws TaskAbortException
    {
        try
        {
            sink.debug(description);
        }
        catch (TaskAbortException e)
        {
            aborted = true;
            throw e;
        }
    }
}
