package app.ui;

/**
 * The file changed (revision, schema or deletion) since the caller saw it, so the replacement is
 * refused.
 */
public class SessionError extends CacheException {

    public SessionError(FileElement element) {
        super("File changed concurrently: " + element, false);
    }
}
