package app.ui;

import java.io.File;

/**
 * A store file holds data that cannot be read back.
 */
public class CorruptException extends StoreException {

    public CorruptException(String msg) {
        super(msg);
    }

    /**
     * Lists the files of a store directory with their sizes, for failure messages.
     */
    public static String describe(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return dir + " (not readable)";
        }
        StringBuilder sb = new StringBuilder(dir.getPath()).append(':');
        for (File f : files) {
            sb.append(' ').append(f.getName()).append(" (").append(f.length()).append(')');
        }
        return sb.toString();
    }
}
