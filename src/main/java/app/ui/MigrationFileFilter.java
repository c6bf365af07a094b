/*
 * File filter used for the roaming-data copy in PathMigrater. It rejects names ending in lock or
 * .cfg and names starting with Prefs, and accepts everything else.
 */
package app.ui;

import java.io.File;
import java.io.FileFilter;

class MigrationFileFilter implements FileFilter {
	final PathMigrater migrater;
	MigrationFileFilter(PathMigrater migrater) {
		this.migrater = migrater;
	}

	@Override
	public boolean accept(File pathname) {
		if (pathname.getName().endsWith("lock")) {
			return false;
		}
		if (pathname.getName().startsWith("Prefs")) {
			return false;
		}
		if (pathname.getName().endsWith(".cfg")) {
			return false;
		}
		return true;
	}
}
