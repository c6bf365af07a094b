/*
 * Read-only view of a job's state, timing, error and stop reason.
 */
package app.ui;

public interface JobStatus {

    boolean isCompleted();

    boolean isRunning();

    boolean isHidden();

    long getRunTime();

    TransferStatus2 getState();

    ErrorEvent getError();

    StopReason getStopReason();
}
