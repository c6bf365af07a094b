package app.ui;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter implements FileFilter {

    final MaintenanceTask outer;

    /**
     * Name of the child directory a file has to contain in order to be accepted by this filter.
     */
    private final String childName;

    DirectoryFilter(MaintenanceTask outer, String childName) {
        this.outer = outer;
        this.childName = childName;
    }

    /**
     * Accepts a file only if it has a child named childName that is a directory. A plain file with
     * that name fails.
     */
    public boolean accept(File file) {
        final File child = new File(file, childName);
        return child.exists() && child.isDirectory();
    }

}
