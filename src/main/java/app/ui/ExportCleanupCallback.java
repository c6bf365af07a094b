package app.ui;

import java.io.File;
import java.io.FileFilter;

/**
 * Cleaning the export folder (PathProvider.cleanExportDir) deletes everything in it but keeps
 * the folder itself for the next export.
 */
class ExportCleanupCallback implements FileFilter {
	final PathProvider owner;

	ExportCleanupCallback(PathProvider owner) {
		this.owner = owner;
	}

	public boolean accept(File file) {
		File exportDir = new File(owner.getTempDir(), "Export");
		return !file.getAbsoluteFile().equals(exportDir.getAbsoluteFile());
	}
}
