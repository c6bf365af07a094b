/*
 * A store exception tied to a cache file that may be null, whose message adds the file's absolute
 * path, its size and whether it is a regular file.
 */
package app.ui;

import java.io.File;

/**
 * Exception related to a cache file on disk.
 */
public class CacheMissException
    extends StoreException
{
    private final File file;

    public CacheMissException(String msg, File file)
    {
        super(msg);
        this.file = file;
    }

    public CacheMissException(Exception e, File file)
    {
        super(e);
        this.file = file;
    }

    public CacheMissException(String msg, Exception e, File file)
    {
        super(msg, e);
        this.file = file;
    }

    public File getFile()
    {
        return file;
    }

    @Override
    public String getMessage()
    {
        if (file == null)
        {
            return super.getMessage();
        }

        // For a file that does not exist, length() gives 0 and isFile() gives false, so the
        // message is still built.
        return super.getMessage() + ", file: " + file.getAbsolutePath() + " of size " + file.length() + ", " + file.isFile();
    }
}
