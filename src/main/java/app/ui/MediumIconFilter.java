/*
 * Filename filter used by ChooseIconFacade.listIcons that accepts only names ending in
 * _medium.jpg, whatever the directory.
 */
package app.ui;

import java.io.File;
import java.io.FilenameFilter;

class MediumIconFilter implements FilenameFilter {
	final ChooseIconFacade dialog;
	
	MediumIconFilter(ChooseIconFacade chooser) {
		this.dialog = chooser;
	}
	
	public boolean accept(File directory, String fileName) {
		return fileName.endsWith("_medium.jpg");
	}
}
