/*
 * Listener for key events and for per-directory file events; the file-event callback may throw
 * IOException.
 */
package app.ui;
import java.io.IOException;

import java.io.File;
import java.util.Set;

public interface FileEventListener {
	public void onKeyEvent(FileEventKey key);

	public void onFileEvent(File dir, Set events, FileEventKey key) throws IOException;
}
