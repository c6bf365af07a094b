package app.ui;

/**
 * Read-only view of job state; Job returns its state machine.
 */
public interface JobStatus {

    boolean isCompleted();

    boolean isRunning();

    boolean isHidden();

    long getRunTime();

    JobState getState();

    ErrorEvent getError();

    StopReason getStopReason();
}
