/*
 * Tracks a job's state, stop reason and timing, and ranks it against other jobs with getPriority.
 * start moves a RESTING job to RUNNING, and updateState moves it out again. updateState also folds
 * the finished run into elapsedBeforeRun and, unless the job is done or preempted, pushes runAt
 * forward by the reason's timeout. schedule and clearReason reset runAt for a resting job or a
 * matching reason. Mutators and getPriority lock the instance, while several getters read fields
 * without locking. Persistence writes id-tagged chunks through writeBody and reads them back
 * through readBody.
 */
package app.ui;

import java.nio.ByteBuffer;

import lombok.SneakyThrows;

/**
 * A transfer job's lifecycle: state, stop reason, when it may next run and how long it has run.
 * Only the non-transient fields go through readBody and writeBody.
 */
public class Job2 extends TypedRecord2 implements Cloneable, JobStatus {

    private TransferStatus2 state;
    private StopReason reason;
    private boolean scheduled;
    private boolean hidden;

    /**
     * Time from runs that have ended; while RUNNING, getElapsedTime adds the current run on top.
     */
    private long elapsedBeforeRun;

    /**
     * Absolute time, on Clock's scale, from which the job may next run; getRunTime and
     * getRemainingTime report it unless the job is paused by the user.
     */
    private transient long runAt;
    private transient long runStartedAt = 0;
    /**
     * Set to 1000 by the timed constructor and replaced by schedule; read only in getPriority's
     * scheduled band.
     */
    private transient long scheduledTime;

    private transient JobException error;

    public Job2(long runAt, boolean hidden) {
        this.runAt = runAt;
        this.scheduledTime = 1000L;
        this.elapsedBeforeRun = 0;
        this.state = TransferStatus2.RESTING;
        this.reason = StopReason.NOT_YET_STARTED;
        this.hidden = hidden;
    }

    /**
     * Lombok's SneakyThrows lets JobException escape without a throws clause even if it is
     * checked. Any state other than RESTING, RUNNING included, is rejected with the current state,
     * reason and error.
     */
    @SneakyThrows
    public synchronized void start() {
        if (state != TransferStatus2.RESTING) {
            throw new JobException(state, reason, error);
        }
        setState(TransferStatus2.RUNNING);
    }


    /**
     * The assert keeps the move to RUNNING inside start, and a done job ignores the call. setState
     * folds the ending run into elapsedBeforeRun before state changes, so the later getElapsedTime
     * call just returns that total. Example: a reason with a 60000 ms timeout at now = 5000 sets
     * runAt to 65000, while PREEMPTED returns before runAt changes.
     */
    public synchronized void updateState(TransferStatus2 newState, StopReason newReason, JobException newError) {
        assert (newState != TransferStatus2.RUNNING);
        if (state.isDone()) {
            return;
        }
        setState(newState);
        reason = newReason;
        error = newError;
        elapsedBeforeRun = getElapsedTime();
        if (newState.isDone() || newReason == StopReason.PREEMPTED) {
            return;
        }
        runAt = Clock.now() + newReason.timeoutMillis();
    }


    public final StopReason getStopReason() {
        return reason;
    }


    public boolean isScheduled() {
        return scheduled;
    }

    /**
     * Acts only when the current reason is expectedReason by reference; it then makes the job
     * runnable at once.
     */
    public synchronized void clearReason(StopReason expectedReason) {
        if (expectedReason == reason) {
            assert (!isRunning());
            reason = StopReason.NOT_YET_STARTED;
            runAt = Clock.now();
        }
    }


    private boolean isNotPausedByUser() {
        return reason != StopReason.PAUSED_BY_USER;
    }


    /**
     * Negative once runAt has passed; Long.MAX_VALUE stands in for a job paused by the user.
     */
    public long getRemainingTime() {
        return isNotPausedByUser() ? runAt - Clock.now() : Long.MAX_VALUE;
    }


    /**
     * The flag and time are stored in any state, but runAt and reason change only for a RESTING
     * job.
     */
    public synchronized void schedule(long time) {
        scheduled = true;
        scheduledTime = time;
        if (state == TransferStatus2.RESTING) {
            runAt = time;
            reason = StopReason.NOT_YET_STARTED;
        }
    }

    /**
     * Returns a value from one of several bands, checked in this order: 0 when paused by the user;
     * 1 plus timeRemaining/runAt when timeRemaining is below runAt (500 and 1000 give 1.5); 4 plus
     * a scheduled term; 2 when hidden; otherwise 3 plus the age and time weights. A scheduled job
     * with timeRemaining below runAt therefore falls in the second band.
     */
    public synchronized double getPriority(long timeRemaining, long length) {
        if (reason == StopReason.PAUSED_BY_USER) return 0;
        if (timeRemaining < runAt) return 1 + (double) timeRemaining / runAt;
        if (scheduled) return 4 + ((double) scheduledTime / timeRemaining / 10);
        if (hidden) return 2;
        return 3 + getAgeWeight(length) + getTimeWeight(timeRemaining, runAt);
    }

    /**
     * Clamps the bit length of length to 18..32 and turns it into a step a from 0 to 14, then
     * returns 0.9 minus (a*100/150, with integer division) tenths. Example: 1,000,000 has 20 bits,
     * so a = 2, 200/150 = 1 and the weight is 0.8; any length of 2^31 or more gives a = 14 and a
     * weight of 0.
     */
    private double getAgeWeight(long length) {
        int bits = Long.numberOfLeadingZeros(length);
        long a = Math.max(18, Math.min(32, 64 - bits)) - 18;
        return 0.9 - (a * 100 / 150 / 10.0);
    }


    /**
     * Requires timeRemaining >= runAt, which getPriority only reaches in that case. With positive
     * values the weight stays between about 0.0809 and 0.09; runAt 1000 and timeRemaining 2000
     * give 0.09 - 0.5/110, about 0.0855.
     */
    public double getTimeWeight(long timeRemaining, long runAt) {
        assert (timeRemaining >= runAt);
        return 0.09 - ((double) runAt / timeRemaining / 110);
    }


    public synchronized long getRunTime() {
        return isNotPausedByUser() ? runAt : Long.MAX_VALUE;
    }

    public TransferStatus2 getState() {
        return state;
    }


    public boolean isRunning() {
        return state == TransferStatus2.RUNNING;
    }


    /**
     * The elapsed total is folded in before state is assigned, because getElapsedTime counts the
     * current run only while state is still RUNNING. Entering RUNNING clears reason to null.
     */
    private synchronized void setState(TransferStatus2 newState) {
        assert (!state.isDone());
        if (newState == TransferStatus2.RUNNING) {
            runStartedAt = Clock.now();
            reason = null;
        } else {
            elapsedBeforeRun = getElapsedTime();
        }
        this.state = newState;
    }


    /**
     * Example: elapsedBeforeRun 3000, a run started at 10000 and now 12000 give 5000.
     */
    public long getElapsedTime() {
        return isRunning() ? (Clock.now() - runStartedAt) + elapsedBeforeRun : elapsedBeforeRun;
    }


    public boolean isHidden() {
        return hidden;
    }

    /**
     * Delegates to the superclass clone and rethrows CloneNotSupportedException wrapped in
     * StoreException2, so callers need no checked handling.
     */
    public Job2 copy() {
        try {
            return (Job2) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new StoreException2(e);
        }
    }

    /**
     * Returns null in every state but FAILED; the message key depends on whether this object is a
     * ReactiveDownloadState.
     */
    public ErrorEvent getError() {
        if (getState() == TransferStatus2.FAILED) {
            String template = (this instanceof ReactiveDownloadState)
                    ? Messages2.getStringOrKey("Error.ItemDownloadBundle.0") : Messages2.getStringOrKey("Error.upload");
            return new ErrorEvent(template, error);
        }
        return null;
    }

    public boolean isCompleted() {
        return getState().isDone();
    }

    /**
     * FAILED and any unlisted state use the failed key, and RESTING is split by whether reason is
     * still NOT_YET_STARTED.
     */
    public String getDescription() {
        String descriptionKey;
        switch (state) {
            case FINISHED:
                descriptionKey = "JobState.Finished";
                break;

            case RUNNING:
                descriptionKey = "JobState.Running";
                break;

            case RESTING:
                if (reason == StopReason.NOT_YET_STARTED) {
                    descriptionKey = "JobState.NotYetStarted";
                } else {
                    descriptionKey = "JobState.Resting";
                }
                break;

            case FAILED:
            default:
                descriptionKey = "JobState.Failed";
                break;
        }
        return Messages2.getStringOrKey(descriptionKey);
    }

    /**
     * reason and error are each read into a local once, so each null check and its later use see
     * the same value without holding the lock.
     */
    @Override
    public String toString() {
        String msg = state.toString().toLowerCase();
        StopReason currentReason = reason;
        if (currentReason != null) {
            msg += " (" + currentReason.toString().toLowerCase().replace('_', ' ') + ")";
        }
        JobException currentError = error;
        if (currentError != null && currentError.getMessage() != null) {
            msg += " (" + currentError.getMessage() + ")";
        }
        if (getRunTime() > Clock.now()) {
            msg += " (scheduled for " + Formatter.formatTimestamp(Clock.toDate(getRunTime())) + ")";
        }
        return msg;
    }


    public short getType() {
        return 1209;
    }

    /**
     * Leaves the fields at Java defaults for readBody to fill; state stays null if no state chunk
     * is read.
     */
    public Job2() {
    }

    /**
     * Each chunk is size, id, then body. Ids must match writeBody, and unknown ids go to
     * addChunk. skipChunkRemainder moves to the next chunk however much a case read. The count
     * byte is signed.
     */
    public int readBody(ByteBuffer buffer) {
        // The superclass reads its part first and returns the version; this method returns version
        // + 1, as writeBody does.
        int version = super.readBody(buffer);
        int count = buffer.get();
        for (int i = 0; i < count; i++) {
            int length = Codec2.readChunkLength(buffer);
            int index = buffer.getInt();
            // Marks the position after the id, so skipChunkRemainder can tell how much of the
            // chunk the case consumed.
            final int pos = buffer.position();
            switch (index) {
                case -2040395214:
                    elapsedBeforeRun = Codec2.readLong(buffer);
                    break;

                case -1637031965:
                    scheduled = Codec2.readBoolean(buffer);
                    break;

                case -1217487446:
                    hidden = Codec2.readBoolean(buffer);
                    break;

                case 109757585:
                    state = TransferStatus2.fromBytes(buffer);
                    break;

                case 2054367440:
                    reason = StopReason.fromBytes(buffer);
                    break;

                default:
                    addChunk(buffer, length, index, version);
            }
            skipChunkRemainder(buffer, pos, length, index);
        }
        return version + 1;
    }

    /**
     * Reserves a count slot, then writes each field as a chunk whose length is patched in after
     * its body; writeLevels finally records the count at countPos.
     */
    public int writeBody(ByteBuffer buffer) {
        int version = super.writeBody(buffer);
        byte count = 0;
        int countPos = writePlaceholder(buffer);
        int p;
        p = writeHeaderPlaceholder(buffer, -1217487446);
        Codec2.writeBoolean(hidden, buffer);
        patchLength(buffer, p);
        count++;
        // The reason and state chunks are left out when null, and reason is null while running, so
        // a reader may see fewer than five chunks.
        if (reason != null) {
            p = writeHeaderPlaceholder(buffer, 2054367440);
            reason.toBytes(buffer);
            patchLength(buffer, p);
            count++;
        }
        if (state != null) {
            p = writeHeaderPlaceholder(buffer, 109757585);
            state.toBytes(buffer);
            patchLength(buffer, p);
            count++;
        }
        p = writeHeaderPlaceholder(buffer, -2040395214);
        Codec2.writeLong(elapsedBeforeRun, buffer);
        patchLength(buffer, p);
        count++;
        p = writeHeaderPlaceholder(buffer, -1637031965);
        Codec2.writeBoolean(scheduled, buffer);
        patchLength(buffer, p);
        count++;
        writeLevels(buffer, count, countPos, version);
        return version + 1;
    }

    /**
     * Sends the public clone through copy, so it returns a Job2 and wraps the checked exception.
     */
    @Override
    public Object clone() {
        return copy();
    }
}
