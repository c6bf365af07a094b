/*
 * Phases of a BackupTask, entered in declaration order during run, though a failed run can jump
 * straight to FINISHED.
 */
package app.ui;

public enum BackupState {
    INIT,
    SYNC,
    WAITING_FOR_TRANSACTIONS,
    FINISHED;
}
