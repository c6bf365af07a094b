/*
 * Storage failure tied to a file, whose message adds the file's absolute path, current length and
 * whether it is a regular file.
 */
package app.ui;

import java.io.File;

public class FileStorageException extends JournalException {
    private final File file;

    public FileStorageException(String cause, File file) {
        super(cause);
        this.file = file;
    }

    public FileStorageException(Exception cause, File file) {
        super(cause);
        this.file = file;
    }

    public FileStorageException(String cause, Exception previous, File file) {
        super(cause, previous);
        this.file = file;
    }

    public String getMessage() {
        // The extras are read from disk when the message is built, so a file that no longer exists
        // shows size 0 and false.
        if (file == null) return super.getMessage();
        return super.getMessage() +
                ", file: " + file.getAbsolutePath() +
                " of size " + file.length() + ", " +
                file.isFile();
    }
}
