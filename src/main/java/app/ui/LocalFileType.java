package app.ui;

/**
 * The key needed to open a file, folder or account could not be obtained (for example a wrong
 * password). The message names the object whose key was wanted.
 */
public class LocalFileType extends ElementSecurityException {

    public LocalFileType(Object subject) {
        super(String.valueOf(subject), null);
    }

    public LocalFileType(String message, Object subject) {
        super(message + ": " + subject, null);
    }

    public LocalFileType(Object subject, Throwable cause) {
        super(String.valueOf(subject), null);
        initCause(cause);
    }
}
