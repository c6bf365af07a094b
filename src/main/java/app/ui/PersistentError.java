package app.ui;

/**
 * A file of the given node could not be uploaded and will keep failing (its domain is not
 * supported). Shown to the user; the database and node say which upload it is.
 */
public class PersistentError extends ErrorEvent {

    private final Database database;

    private final FileElement node;

    public PersistentError(Database database, FileElement node, String message, Throwable cause) {
        super(message, cause, false);
        this.database = database;
        this.node = node;
    }

    @Override
    public String toString() {
        return super.toString() + " [" + node + " in " + database + "]";
    }
}
