/*
 * Accepts only file names that start with "hs_err_pid"; the constructor ignores its task argument.
 */
package app.ui;

import java.io.File;
import java.io.FilenameFilter;

class CrashLogFilter implements FilenameFilter {
	CrashLogFilter(final MaintenanceTask task) {
		// Do nothing
	}

	public boolean accept(final File dir, final String name) {
		return name.startsWith("hs_err_pid");
	}
}
