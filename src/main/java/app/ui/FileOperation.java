package app.ui;

import java.io.IOException;

/**
 * A change to the contents of a folder that the virtual file system checks before doing it. Each
 * is allowed only on a folder that is not read-only.
 */
public enum FileOperation {
	ADD_FILE,
	ADD_FOLDER,
	DELETE;

	public boolean allows(Item2 folder) throws IOException {
		return !folder.isReadOnly();
	}
}
