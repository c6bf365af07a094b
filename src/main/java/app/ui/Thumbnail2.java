/*
 * Thumbnail that is backed either by a file on disk or by a ManagedFile. For the file case, the
 * base name comes from stripping "_medium.jpg", and the tiny and large sibling files are built
 * from that base name; for example, "cat_medium.jpg" gives "cat", "cat_tiny.jpg" and
 * "cat_large.jpg".
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;

public class Thumbnail2 {

	private File file;

	private ManagedFile data;

	public Thumbnail2(File file) {
		super();
		this.file = file;
	}

	public String getName() {
		if (file == null) {
			try {
				return data.getNameObject().getName();
			} catch (ItemException e) {
				return "...";
			}
		}
		// Assumes the file name ends in "_medium.jpg"; a name shorter than that suffix throws
		// StringIndexOutOfBoundsException.
		return file.getName().substring(0,
				file.getName().length() - "_medium.jpg".length());
	}

	public boolean isFileBacked() {
		return data == null;
	}

	public Image createImage(Device device) throws IOException, ItemException, InterruptedException {
		if (file != null) {
			return new Image(device, file.getAbsolutePath());
		}
		// The ManagedFile's bytes are read fully into memory, and the stream is closed in finally
		// even if Image construction fails.
		ByteArrayInputStream is = new ByteArrayInputStream(data
				.getDataOrFetch((byte) 53));
		try {
			return new Image(device, is);
		} finally {
			is.close();
		}
	}

	public CellValue toThumbnail() {
		if (file != null) {
			return new FileThumbnail(file);
		}
		return FileIcons.getIconOrFallback(data);
	}

	public Link6 getKey() {
		// Only a ManagedFile-backed thumbnail has a key; a file-backed one returns null.
		if (file == null) {
			return data.getTypeInfo();
		}
		return null;
	}

	/**
	 * Needs a file-backed thumbnail, since it reads the file's parent directory.
	 */
	public File getTinyFile() {
		return new File(file.getParent(), getName() + "_tiny.jpg");
	}

	public File getFile() {
		return file;
	}

	public File getLargeFile() {
		return new File(file.getParent(), getName() + "_large.jpg");
	}

}
