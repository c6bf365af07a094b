package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * A file whose content can be read as a stream (a local file to insert, a stored file), with its
 * name, size, path (null when it has none) and modification time.
 */
public interface ReadableFile {

	InputStream openStream() throws IOException;

	String getName();

	long getSize();

	String getPath();

	long lastModified();
}
