/*
 * Single-chunk job whose outcome lives in a ResponseFuture: done means completed, success maps to
 * FINISHED and anything else to FAILED, and progress jumps from 0 to 100 percent. Local I/O errors
 * set failure and reschedule the job after 30 s. Remote errors are recorded in the future and
 * dispose the job, and a "Data empty" error reports each matching handle's file as missing.
 * awaitCompletion waits on the object's monitor, so onError, onRemoteError and cancel each end
 * with notifyAll.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class QuickJob extends ReadStream implements Runnable, ResponseHandler, JobStatus {
    static final Logger log = LoggerFactory.getLogger(QuickJob.class);

    /**
     * Static, so every QuickJob instance schedules its retries on this one executor.
     */
    private static final NamedExecutor retryScheduler = new NamedExecutor("QuickJobRetrier");

    /**
     * Last local error. onError sets it and nothing clears it, but awaitCompletion and getError
     * ignore it once the future reports success.
     */
    private ChainedIOException failure;
    private ResponseFuture state;
    CachedFile source;
    /**
     * Value returned by getRunTime; requestStart replaces it.
     */
    private long time;

    public SingleChunkContent getContent() {
        return (SingleChunkContent) super.getInfo();
    }

    public QuickJob(SingleChunkContent content, CachedFile source, KeyPair[] handles, long time) {
        super(content, handles);
        this.time = time;
        this.source = source;
        state = new ResponseFuture();
    }

    public void start() {
        // init runs only here; retries scheduled by onError call run directly, without init.
        init();
        run();
    }

    @Override
    public synchronized void onError(ChainedIOException error) {
        log.warn("Could not download " + getDisplayName(), error);
        failure = error;
        // The job reschedules itself after 30 s on one shared retry thread. failure is never reset
        // here; a later successful result takes precedence over it.
        retryScheduler.schedule(this, 30000);
        notifyAll();
    }

    @Override
    public long getRunTime() {
        return time;
    }

    @Override
    public synchronized void onRemoteError(SerializableException remoteError) {
        recordError(remoteError);
        notifyAll();
        // Only "Data empty" errors are checked against local files; other remote errors are just
        // logged, with the first handle when there is one.
        if (remoteError.getMessage() != null && remoteError.getMessage().startsWith("Data empty")) {
            for (KeyPair handle : getHandles()) {
                try {
                    FileElement el =
                        (FileElement) Services2.getManager().getDispatcher().load(null, handle, false);
                    // A file is reported missing only when the handle's current version still
                    // points at this content key and no local copy is readable.
                    if (el.resolveVersion(false).getSource().getKey().equals(getContent().getKey())
                        && !el.isLocallyReadable()) Services2.getListener().onFileNotHere(el,
                            new FileNotHereException(source == null ? null : source.getPath(null)));
                }
                catch (ElementException | InterruptedException error) {
                    // An interruption stops the scan and restores the flag; an ElementException
                    // skips only that handle.
                    if (error instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        } else
            log.error("Quickjob: " + toString()
                + (getHandles() != null && getHandles().length > 0 ? getHandles()[0] : ""), remoteError);
    }

    public synchronized void cancel() {
        // Completing the future with null makes isCompleted true, and notifyAll wakes any
        // awaitCompletion caller.
        state.setResult(null);
        notifyAll();
        dispose();
    }

    protected void recordError(SerializableException remoteError) {
        state.onRemoteError(remoteError);
        // A not-found error starts a Verifier2 watch for every handle against this content key.
        if (remoteError instanceof ContentNotFoundException) {
            for (KeyPair handle : getHandles()) {
                new Verifier2(handle, getContent().getKey()).watch();
            }
        }
        dispose();
    }

    @Override
    public void finish(StopReason stopReason) {
    }

    @Override
    public void pause(StopReason b) {
    }

    @Override
    public void requestStart(long time) {
        this.time = time;
    }

    @Override
    public double getPriority(long now) {
        // Fixed priority that does not depend on time.
        return 7;
    }

    @Override
    public byte getPercent() {
        return (byte) (state.isDone() ? 100 : 0);
    }

    @Override
    public long getProgressBytes() {
        // Byte progress is all or nothing: the full content size once done, otherwise 0.
        return state.isDone() ? getContent().getSize() : 0;
    }

    @Override
    public TransferStatus2 getState() {
        if (state.isDone()) {
            return state.isSuccessful() ? TransferStatus2.FINISHED : TransferStatus2.FAILED;
        }
        return TransferStatus2.RESTING;
    }

    @Override
    public StopReason getStopReason() {
        return null;
    }

    @Override
    public boolean isCompleted() {
        return state.isDone();
    }

    @Override
    public boolean isRunning() {
        // The job counts as running until the future completes, including while it waits 30 s for
        // a retry.
        return !isCompleted();
    }

    @Override
    public JobStatus getStatus() {
        return this;
    }

    @Override
    public synchronized void awaitCompletion(TaskMonitor monitor) throws InterruptedException,
            ErrorEvent, TaskAbortException {

        try {
            long lastProgress = 0;
            while (true) {
                // A local failure is checked before isDone, so it wins over any result except a success.
                if (failure != null && !(state.isDone() && state.isSuccessful())) throw failure;
                if (state.isDone()) {
                    // Rethrows a remote error recorded in the future; the SerializableException
                    // catch below wraps it.
                    state.awaitResultInterruptibly();
                    break;
                }
                // Woken by the notifyAll in onError, onRemoteError or cancel; each pass checks
                // failure and the future again.
                wait();
                if (monitor != null) {
                    long progressBytes = getProgressBytes();
                    long delta = progressBytes - lastProgress;
                    lastProgress = progressBytes;
                    // Passes the growth since the previous wake-up, not a running total: 0 while
                    // pending, then the full size on the first wake after completion.
                    monitor.setTotal(delta);
                }
            }
        }
        catch (SerializableException remoteError) {
            throw new ErrorEvent(Messages2.getString("Error.QuickJob.CouldNotDownload",
                getName()), remoteError, true);
        }
        catch (ChainedIOException error) {
            throw new ErrorEvent(Messages2.getString("Error.QuickJob.CouldNotDownload",
                getName()), error, true);
        }
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public ErrorEvent getError() {
        // A local failure takes precedence over the future's error, but not over a success.
        if (failure != null && !(state.isDone() && state.isSuccessful())) return new ErrorEvent(failure);
        Exception e = state.getError();
        return e == null ? null : new ErrorEvent(e);
    }

    @Override
    public String getStatusText() {
        if (isCompleted()) {
            ErrorEvent error = getError();
            // A completed job shows its error message if there is one, otherwise the completed
            // text.
            return error == null ? Messages2.getString("QuickJob.Completed") : error.getMessage();
        }
        return Messages2.getString("QuickJob.OnQueue");
    }

    @Override
    public SizedContent getInfo() {
        return getContent();
    }
}
