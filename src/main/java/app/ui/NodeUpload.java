/*
 * Fragment upload task that reports no percent or byte progress and gets its priority from the
 * state machine with a size of zero. performTransfer opens fragments from the host tracker one at
 * a time and schedules only those whose tuple is unused. It throws a FINISHED JobException once
 * more than 20 have been processed.
 */
package app.ui;

public class NodeUpload extends FragmentTask {

    public NodeUpload(TreeContent content, BigLocalFile session, FragmentArray array, int chunk,
            KeyPair... handles) throws FileNotHereException {
        // The job is stamped with the current time, and whether the content is fully downloaded is
        // computed before the superclass constructor runs.
        super(content, session, new Job2(Clock.now(),
            isFullyDownloaded(content, array)), chunk, array, handles);
    }

    @Override
    public byte getPercent() {
        return 0;
    }

    @Override
    public long getProgressBytes() {
        return 0;
    }

    @Override
    public double getPriority(final long now) {
        return getStateMachine().getPriority(now, 0);
    }

    @Override
    protected void performTransfer() throws ChainedIOException, StringAttribute, JobException,
            FragmentException, NotConnectedException {
        try {
            while (progressTracker.isRunning() && progressTracker.hasPending()) {

                Fragment conn = uploader.open(Services2.getHost().getTracker());
                boolean used = false;
                try {
                    FragmentTuple tuple = fragments.getOrCreate(conn);
                    if (tuple.isUnused()) {
                        progressTracker.schedule(conn, false);
                        used = true;
                        // Caps one run: when the processed count passes 20 (for example, on the
                        // 21st), the loop ends with a JobException carrying FINISHED.
                        if (progressTracker.getProcessed() > 20)
                            throw new JobException(TransferStatus2.FINISHED);
                    }
                }
                catch (MismatchException mismatch) {
                    // A mismatch requests a fresh download of the conflicting key and checks
                    // integrity again, and then the loop continues.
                    requestDownload(getSettings(), mismatch.key.getKey(), mismatch.value.getInfo());
                    verifyIntegrity(true);
                }
                catch (ConflictException conflict) {
                    log.error("", conflict);
                }
                finally {
                    // Any fragment not handed to the tracker is disposed here, including after a
                    // caught exception; scheduled ones are left open.
                    if (!used) conn.dispose();
                }
            }
        }
        catch (FragmentException e) {
            // Non-fatal fragment errors end the transfer quietly; only a fatal tracker state
            // rethrows.
            if (progressTracker.isFatal())
                throw e;
        }
        catch (FragmentUnavailableException ignored) {
        }
    }

    @Override
    public String toString() {
        return "NodeUpload " + getName();
    }

    @Override
    public boolean isOffline() {
        return false;
    }
}
