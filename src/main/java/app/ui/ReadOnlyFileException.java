package app.ui;

import java.io.File;

/**
 * A MissingFileException for a journal file that is read only.
 * 
 */
public class ReadOnlyFileException extends MissingFileException {

    /**
     * Extends MissingFileException so existing missing-file handling also catches it.
     */
    public ReadOnlyFileException(File file, Exception creationTrace) {
        super(file, creationTrace);
    }
}
