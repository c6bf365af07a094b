/*
 * Runs a job on one worker thread: execute loads it, starts the state machine, then loops,
 * draining queued tasks, calling doRun and waiting, until an exception ends the loop. While the
 * job runs, other threads do not change its state directly. Instead, transition enqueues a
 * StateChange whose perform throws a JobException inside the loop, and handleError records it
 * before unload runs. The stateMachine object is both the lock guarding pendingTasks and state,
 * and the monitor that enqueue notifies to cut the loop's wait short.
 */
package app.ui;

import java.util.LinkedList;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Job extends ReadStream implements Controllable {
    private static final Logger log = LoggerFactory.getLogger(Job.class);
    private final LocalFile context;
    protected final Job2 stateMachine;
    protected boolean active;
    private LinkedList pendingTasks;
    /**
     * Milliseconds the loop waits when no task is pending. Zero would make Object.wait block until
     * notified, so execute replaces it with 200.
     */
    protected int waitInterval = 1000;

    public Job(TreeContent path, LocalFile context, Job2 state, KeyPair... initialSources) {
        super(path, initialSources);

        this.context = context;
        this.stateMachine = state;
        this.active = true;
    }

    public TreeContent getSource() {
        return (TreeContent)super.getInfo();
    }

    protected LocalFile getContext() {
        return context;
    }

    /**
     * Returns the Task's deadline
     * @return the Task's deadline
     */
    public long getDeadline(){
        return getStateMachine().getRunTime();
    }

    /**
     * Clears the given stop reason from the state machine
     * @param reason to clear
     */
    public void clearReason(StopReason reason){
        stateMachine.clearReason(reason);
    }

    public Key getSettings() throws FragmentException, FragmentUnavailableException {
        return getSource().getKey();
    }

    public boolean isRunning() {
        return getStateMachine().isRunning();
    }

    public Job2 getStateMachine() {
        return stateMachine;
    }

    @Override
    public void requestStart(long deadline) {
        // The schedule happens under the lock so a job that is already done is never rescheduled;
        // the pools are woken after the lock is released.
        synchronized (stateMachine) {
            if (!stateMachine.getState().isDone()) {
                getStateMachine().schedule(deadline);
                notifyStateChanged("requestUserStart");
            }
        }

        Services2.getHost().getWorkerPool().wake();
        Services2.getHost().getDispatcher().wake();
    }

    protected abstract void load() throws JobException;
    protected abstract void unload();

    protected abstract void doRun() throws JobException, NotConnectedException, InterruptedException;

    @SneakyThrows
    public final void execute(JobLoopHook hook) {
        log.info("Starting {}", this);

        // Only a RESTING job starts; a call on a running, finished or failed job returns at once.
        synchronized (stateMachine) {
            if (stateMachine.getState() != TransferStatus2.RESTING) {
                return;
            }
        }

        try {
            load();

            // The queue exists only while the loop runs, so enqueue silently drops tasks before
            // load succeeds and after execute ends.
            pendingTasks = new LinkedList();

            synchronized(stateMachine) {
                stateMachine.start();

                notifyStateChanged("runJob");
            }

            // The loop has no normal exit; it ends only when the hook, a drained task or doRun
            // throws, for example a StateChange's JobException.
            while (true) {
                if (hook != null) {
                    hook.onRefresh();
                }

                drainPending();

                doRun();

                synchronized (stateMachine) {
                    // It waits only when nothing is pending, so a task enqueued during doRun is
                    // not slept through; enqueue's notifyAll also wakes the wait early.
                    if (pendingTasks.isEmpty()) {
                        if (waitInterval == 0) {
                            waitInterval = 200;
                        }
                        stateMachine.wait(waitInterval);
                    }
                }
            }

        } catch (InterruptedException e) {
            // An interrupt is recorded as a shutdown-forced rest, the interrupt flag is restored,
            // and the exception is rethrown through SneakyThrows.
            handleError(new JobException(TransferStatus2.RESTING, StopReason.FORCED_BECAUSE_SHUTDOWN, e));
            Thread.currentThread().interrupt();
            throw e;

        } catch (JobException e) {
            handleError(e);
        } finally {
            // This also runs when load itself threw, so unload must cope with a partly loaded job;
            // clearing pendingTasks stops further enqueues.
            unload();
            pendingTasks = null;

            ErrorEvent err = getStateMachine().getError();
            if (err != null) {
                log.info("Ending " + this + ", " + getStateMachine(), err);
            }
            else {
                log.info("Ending " + this + ", " + getStateMachine());
            }
        }
    }

    public boolean isDone() {
        synchronized (stateMachine) {
            return stateMachine.isCompleted();
        }
    }

    protected void handleError(JobException e) {
        synchronized (stateMachine) {
            // A completed job keeps its first outcome, and any later error is ignored.
            if (!stateMachine.isCompleted()) {
                finishWithError(e);
            }
        }
    }

    protected void finishWithError(JobException e) {
        stateMachine.updateState(e.getStatus(), e.getReason(), e);

        // A status whose isDone is true disposes the job, which notifies listeners and unregisters
        // its handles; any other status only notifies listeners.
        if (e.getStatus().isDone()) {
            dispose();
        } else {
            notifyStateChanged("doFinish");
        }
    }

    public void enqueue(Task op) {
        synchronized (stateMachine) {
            if (pendingTasks != null) {
                pendingTasks.add(op);
                stateMachine.notifyAll();
            }
        }
    }

    /**
     * Each task is taken under the lock but performed outside it, so enqueue callers are not
     * blocked meanwhile; a task that throws stops the drain and propagates out of the loop.
     */
    private void drainPending() {
        while (true) {
            Task op;
            synchronized (stateMachine) {
                op = pendingTasks.isEmpty() ? null : (Task)pendingTasks.removeFirst();
            }
            if (op == null) {
                break;
            }
            op.perform();
        }
    }

    @Override
    public void pause(StopReason reason) {
        transition(TransferStatus2.RESTING, reason, null);
    }

    @Override
    public void finish(StopReason reason) {
        transition(TransferStatus2.FINISHED, reason, null);
    }

    public final void fail(Exception x) {
        transition(TransferStatus2.FAILED, null, x);
    }

    public void transition(TransferStatus2 newState, StopReason reason, Exception x) {
        synchronized (stateMachine) {
            // While the job runs, the change is queued for the worker thread to raise. Otherwise
            // it applies at once, unless the job is completed or the reason matches the current
            // stop reason, so repeating the same pause does nothing.
            if (stateMachine.isRunning()) {
                assert newState != TransferStatus2.RUNNING;

                enqueue(new StateChange(this, newState, reason, x));
            }
            else if (!stateMachine.isCompleted() && reason != stateMachine.getStopReason()) {
                handleError(new JobException(newState, reason, x));
            }
        }
    }

    @Override
    @SneakyThrows
    public void awaitCompletion(TaskMonitor progress) {
        synchronized (stateMachine) {
            try {
                if (getStateMachine().getStopReason() == StopReason.FORCED_BECAUSE_OFFLINE) {
                    throw new OfflineException();
                }

                // Each 200 ms poll passes setTotal the bytes gained since the last poll. For
                // example, progress readings of 4096 and then 10240 give 4096 and then 6144.
                long totalWanted = 0;
                while (!getStateMachine().getState().isDone()) {

                    stateMachine.wait(200);

                    if (progress != null) {
                        long p = getProgressBytes();
                        long delta = p - totalWanted;
                        totalWanted = p;
                        progress.setTotal(delta);
                    }
                }
            } catch (TaskAbortException e) {
                finish(StopReason.ABORTED_BY_USER);
                throw e;
            }

            if (getStateMachine().getState() != TransferStatus2.FINISHED) {
                throw getStateMachine().getError();
            }
        }
    }

    @Override
    public String getStatusText() {
        return getStateMachine().getDescription();
    }

    @Override
    public String getDisplayName() {
        return super.getDisplayName() + " " + getPercentText();
    }

    @Override
    public JobStatus getStatus() {
        return getStateMachine();
    }

    @Override
    public Content2 getInfo() {
        return getSource();
    }
}
