package app.ui;

/**
 * The upload service could not be started.
 */
public class UploadFailedException extends Exception {

    public UploadFailedException() {
    }
}
