/*
 * Offline fragment upload whose priority comes from the state machine with the file's size.
 * performTransfer walks fragments from the host tracker and schedules every one that has no tuple
 * or whose tuple is not marked as on the server. Unlike NodeUpload, it has no cap on processed
 * fragments.
 */
package app.ui;

public class ServerUpload extends FragmentTask {

    public ServerUpload(TreeContent content, BigLocalFile session, FragmentArray array, int chunk,
            long now, KeyPair... handles) throws FileNotHereException {
        super(content, session, new Job2(now, isFullyDownloaded(content, array)), chunk,
                array, handles);
    }

    @Override
    public double getPriority(final long now) {
        // Passes the source size, where NodeUpload passes 0.
        return getStateMachine().getPriority(now, getSource().getSize());
    }

    /**
     * uploads the fragments of a file that are not yet on a server.
     */
    @Override
    protected void performTransfer() throws ChainedIOException, StringAttribute, FragmentException, JobException, NotConnectedException {
        try {
            while (progressTracker.isRunning() && progressTracker.hasPending()) {

                Fragment c = uploader.open(Services2.getHost().getTracker());
                boolean used = false;
                try {
                    FragmentTuple tuple = fragments.getOrCreate(c);
                    // skips fragments already on the server
                    if (tuple == null || !tuple.isServer()) {
                        progressTracker.schedule(c, true);
                        used = true;
                    }
                }
                catch (MismatchException mismatch) {
                    // On a mismatch, the conflicting key is downloaded again, integrity is checked
                    // again, and the loop goes on.
                    requestDownload(getSettings(), mismatch.key.getKey(), mismatch.value.getInfo());
                    verifyIntegrity(true);
                }
                catch (ConflictException conflict) {
                    log.error("", conflict);
                }
                finally {
                    // Unscheduled fragments are disposed even after a caught exception; scheduled
                    // ones are left open.
                    if (!used) c.dispose();
                }
            }
        }
        catch (FragmentException e) {
            // Only a fatal tracker state rethrows; otherwise the upload ends quietly, as it does
            // on FragmentUnavailableException.
            if (progressTracker.isFatal())
                throw e;
        }
        catch (FragmentUnavailableException ignored) {
        }
    }

    @Override
    public boolean isOffline() {
        return true;
    }

    @Override
    public String toString() {
        return "Server upload " + getName() + " (" + getPercentText() + ")";
    }
}
