package app.ui;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers for files and folder trees on the local disk.
 * <p>
 * Where a FileFilter is taken, null means every file; a file the filter
 * refuses is left alone (not copied, moved or deleted), and so are the
 * folders that still hold such a file.
 */
public final class FileUtil {
	private static final Logger log = LoggerFactory.getLogger(FileUtil.class);

	private FileUtil() {
	}

	/**
	 * Creates the folder and its parents if missing.
	 * 
	 * @return the folder
	 */
	public static File ensureDir(File dir) {
		if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
			log.warn("Could not create folder {}", dir);
		}
		return dir;
	}

	/**
	 * @return whether child lies inside parent (at any depth); a folder is not
	 *         its own parent
	 */
	public static boolean isParent(File parent, File child) {
		File abs = parent.getAbsoluteFile();
		for (File f = child.getAbsoluteFile().getParentFile(); f != null; f = f.getParentFile()) {
			if (f.equals(abs)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Deletes the file, or the folder with everything in it that the filter
	 * accepts.
	 * 
	 * @return whether the file or folder is gone
	 */
	public static boolean deleteTree(File file, FileFilter filter) {
		if (file.isDirectory()) {
			clear(file, filter);
		}
		if (filter != null && !filter.accept(file)) {
			return !file.exists();
		}
		if (!file.delete() && file.exists()) {
			log.debug("Could not delete {}", file);
			return false;
		}
		return true;
	}

	/**
	 * Deletes what the folder holds (as deleteTree does) but keeps the folder.
	 */
	public static void clear(File dir, FileFilter filter) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			deleteTree(child, filter);
		}
	}

	/**
	 * Copies the file or folder tree to dest, overwriting existing files.
	 * The monitor (may be null) gets the copied bytes and can abort.
	 */
	public static void copyTree(File src, File dest, FileFilter filter, TaskMonitor monitor)
			throws IOException, TaskAbortException {
		if (filter != null && !filter.accept(src)) {
			return;
		}
		if (monitor != null) {
			monitor.check();
		}
		if (src.isDirectory()) {
			ensureDir(dest);
			File[] children = src.listFiles();
			if (children == null) {
				throw new IOException("Could not list " + src);
			}
			for (File child : children) {
				copyTree(child, new File(dest, child.getName()), filter, monitor);
			}
		} else {
			File parent = dest.getParentFile();
			if (parent != null) {
				ensureDir(parent);
			}
			Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING,
					StandardCopyOption.COPY_ATTRIBUTES);
			if (monitor != null) {
				monitor.setTotal(src.length());
			}
		}
	}

	/**
	 * Moves the file or folder to dest: renames it if it can, else copies it
	 * and deletes the source.
	 */
	public static void moveEntry(File src, File dest, FileFilter filter, TaskMonitor monitor)
			throws IOException, TaskAbortException {
		if (filter == null && !dest.exists() && src.renameTo(dest)) {
			if (monitor != null) {
				monitor.setTotal(src.isDirectory() ? 0 : dest.length());
			}
			return;
		}
		copyTree(src, dest, filter, monitor);
		// What copyTree skipped (a refused file, or a refused folder with all it holds) stays.
		FileFilter copied = filter == null ? null : f -> {
			for (File p = f; p != null; p = p.equals(src) ? null : p.getParentFile()) {
				if (!filter.accept(p)) {
					return false;
				}
			}
			return true;
		};
		if (!deleteTree(src, copied) && filter == null) {
			throw new IOException("Could not delete " + src + " after copying it to " + dest);
		}
	}

	/**
	 * Renames src to dest, trying again until the timeout passes (another
	 * process may still hold one of them open).
	 * 
	 * @throws UncheckedIOException
	 *            if it could not be renamed in time
	 */
	public static void moveWithTimeout(File src, File dest, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!src.renameTo(dest)) {
			if (System.currentTimeMillis() >= end) {
				throw new UncheckedIOException(new IOException("Could not rename " + src + " to " + dest));
			}
			Thread.sleep(50);
		}
	}

	/**
	 * @return whether the file exists with the given length and modification
	 *         time
	 */
	public static boolean isUpToDate(File file, long length, long lastModified) {
		return file.isFile() && file.length() == length && file.lastModified() == lastModified;
	}

	/**
	 * @return the bytes free for this program on the disk that holds the file
	 * @throws NoSuchMethodException
	 *            if the platform cannot tell the free space
	 */
	public static long getFreeSpace(File file) throws IOException, NoSuchMethodException {
		File f = file.getAbsoluteFile();
		while (f != null && !f.exists()) {
			f = f.getParentFile();
		}
		if (f == null) {
			throw new FileNotFoundException(file.toString());
		}
		return f.getUsableSpace();
	}

	/**
	 * Adds the number of files and their total size under the given files and
	 * folders to numFiles[0] and totalSize[0].
	 */
	public static void computeSize(File[] files, long[] numFiles, long[] totalSize) {
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				computeSize(f.listFiles(), numFiles, totalSize);
			} else if (f.exists()) {
				numFiles[0]++;
				totalSize[0] += f.length();
			}
		}
	}

	/**
	 * @return the absolute path with "." and ".." resolved
	 */
	public static String normalizePath(String path) {
		if (path == null) {
			return null;
		}
		return new File(path).getAbsoluteFile().toPath().normalize().toString();
	}

	/**
	 * @return the path of the nearest folder at or above path that exists,
	 *         for a file dialog to start in; null if there is none
	 */
	public static String toFilterPath(String path) {
		if (path == null || path.isEmpty()) {
			return null;
		}
		for (File f = new File(path).getAbsoluteFile(); f != null; f = f.getParentFile()) {
			if (f.isDirectory()) {
				return f.getPath();
			}
		}
		return null;
	}
}
