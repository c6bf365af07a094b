/*
 * A named file item whose lastModified returns the time fixed at construction instead of the
 * parent class's value.
 */
package app.ui;

import java.io.File;

public class FileWithTimestamp extends NamedFileItem {

    private long lastModified;

    public FileWithTimestamp(File folder, String fileName, long lastModified) {
	super(folder, fileName);
	this.lastModified = lastModified;
    }

    @Override
    public long lastModified() {
	return lastModified;
    }
}
