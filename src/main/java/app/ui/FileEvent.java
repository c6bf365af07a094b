/*
 * Pairs a file with a change type, and toString prints both after a "FileEvent:" prefix.
 */
package app.ui;

import java.io.File;

public class FileEvent {
	private File file;
	private FileEventType type;

	@Override
	public String toString() {
		return "FileEvent: " + file + ":" + type;
	}
}
