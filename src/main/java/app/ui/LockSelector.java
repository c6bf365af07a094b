package app.ui;

/**
 * How a name clash on creating an entry is settled: the chosen action, and for RENAME the new
 * name to use in the folder.
 */
public interface LockSelector {

	ConflictMode getAction();

	Name resolveRename(LinkedFolder folder, Name name);
}
