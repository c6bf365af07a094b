package app.ui;

import lombok.SneakyThrows;

/**
 * Queued by Job.transition while the job runs.
 */
class StateChange implements Task {

    /**
     * The job.
     */
    final Job job;

    /**
     * The new state.
     */
    private final TransferStatus2 state;

    /**
     * The reason the state changed.
     */
    private final StopReason reason;

    /**
     * The error that caused the state change.
     */
    private final Exception error;

    StateChange(Job job, TransferStatus2 newState, StopReason reason, Exception error){
        this.job = job;
        this.state = newState;
        this.reason = reason;
        this.error = error;
    }

    /**
     * Throws rather than changing state, so the run loop's catch applies the change through
     * handleError.
     */
    @SneakyThrows
    public void perform() {
        throw new JobException(state, reason, error);
    }
}
