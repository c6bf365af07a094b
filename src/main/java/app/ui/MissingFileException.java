/*
 * Builds its message from the missing file's name and folder, plus a listing of that folder. Each
 * file gets one line with its name, length and last-modified time separated by tabs, and the total
 * size comes last.
 */
package app.ui;

import java.io.File;

/**
 * Thrown when a data file is missing; the message lists the files in its
 * folder.
 * 
 */
public class MissingFileException extends JournalException {

    public MissingFileException(File file, Exception creationTrace) {
        super(describeMissing(file), creationTrace);
    }

    public static String describeMissing(File f) {
        String message = "";
        message += "Data file " + f.getName() + " missing in "
                + f.getParent() + ", listing existing files:\n";
        message += describeDirectory(f.getParentFile());
        return message;
    }

    public static String describeDirectory(File dir) {
        String message = "";
        File[] files = dir.listFiles();
        // listFiles returns null when the folder does not exist or is not a directory.
        if (files == null)
            return message + "No files";
        long totalSize = 0;
        message += files.length + " files\n";
        for (File f : files) {
            totalSize += f.length();
            message += f.getName() + "\t" + f.length() + "\t"
                    + f.lastModified() + "\n";
        }
        message += "Total size: " + totalSize;
        return message;
    }

}
