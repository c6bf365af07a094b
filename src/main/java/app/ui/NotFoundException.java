package app.ui;

/**
 * A path could not be resolved. getRetryTask gives the folder through which the lookup can be
 * tried again (for example with a password).
 */
public class NotFoundException extends ItemException {

    private final Folder2 retryTask;

    public NotFoundException(String message, Folder2 retryTask) {
        super(message);
        this.retryTask = retryTask;
    }

    public Folder2 getRetryTask() {
        return retryTask;
    }
}
