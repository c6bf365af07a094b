/*
 * Error for a job stopped while offline, with a localised message and an empty report.
 */
package app.ui;

public class OfflineException extends ErrorEvent {

    public OfflineException() {
        super(Messages2.getString("Error.FragmentedJob.OfflineFailed"));
    }

    @Override
    public ErrorInfo findReport() {
        return new ErrorInfo("");
    }
}
