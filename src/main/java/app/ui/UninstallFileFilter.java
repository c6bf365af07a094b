/*
 * Rejects files whose names match the configuration and preference pattern, so a partial uninstall
 * keeps them; every other name is accepted.
 */
package app.ui;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

class UninstallFileFilter implements FileFilter {

	UninstallFileFilter(final UninstallerFacade facade) {
		this.facade = facade;
		pattern = Pattern
				.compile("Wuala\\.cfg|Prefs(\\.index|\\d*\\.db)|Machine\\.dat");
	}

	Pattern pattern;
	final UninstallerFacade facade;

	public boolean accept(File file) {
		String name = file.getName();
		return !pattern.matcher(name).matches();
	}

}
