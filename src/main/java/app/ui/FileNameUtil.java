package app.ui;

import java.io.File;

/**
 * Low level operations on a file name.
 */
public class FileNameUtil {

	/** The system separator character. */
	private static final char	SEPARATOR		= File.separatorChar;

	/** The separator character of the other platform. */
	private static char			altSeparator;

	static {
		// altSeparator is whichever of the two separators this platform does not use.
		if (FileNameUtil.SEPARATOR == '\\') {
			FileNameUtil.altSeparator = '/';
		} else {
			FileNameUtil.altSeparator = '\\';
		}
	}
	/**
	 * Instances should NOT be constructed. Instead, the static methods should be used directly.
	 */
	private FileNameUtil() {
		super();
	}

	/**
	 * Returns the index of the last directory separator character.
	 * 
	 * This method will handle a file in either Unix or Windows format. The position of the last forward or backslash is
	 * returned.
	 * 
	 * @param filename
	 *            the filename to find the last path separator in, null returns -1
	 * @return the index of the last separator character, or -1 if there is no such character
	 */
	public static int lastSeparatorIndex(final String filename) {
		if (filename == null) {
			return -1;
		}
		// Both separators are checked, whatever the platform.
		final int lastUnixPos = filename.lastIndexOf('/');
		final int lastWindowsPos = filename.lastIndexOf('\\');
		return Math.max(lastUnixPos, lastWindowsPos);
	}

	/**
	 * Returns the index of the last extension separator character, which is a dot.
	 * 
	 * This method also checks that there is no directory separator after the last dot.
	 * 
	 * @param filename
	 *            the filename to find the last extension separator in, null returns -1
	 * @return the index of the last extension separator character, or -1 if there is no such character
	 */
	public static int lastExtensionIndex(final String filename) {
		if (filename == null) {
			return -1;
		}
		final int extensionPos = filename.lastIndexOf('.');
		final int lastSeparator = FileNameUtil.lastSeparatorIndex(filename);
		// A dot before the last separator belongs to a directory. For example, "a.b/c" gives -1
		// and "dir/file.txt" gives 8.
		return lastSeparator > extensionPos ? -1 : extensionPos;
	}

	/**
	 * Gets the extension of a filename.
	 * 
	 * The text after the last dot is returned, provided there is no directory separator after it.
	 * 
	 * @param filename
	 *            the filename to retrieve the extension of, null returns null
	 * @return the extension of the file or an empty string if there is none
	 */
	public static String getExtension(final String filename) {
		if (filename == null) {
			return null;
		}
		final int index = FileNameUtil.lastExtensionIndex(filename);
		// For example, "file." and "file" both give "", and ".bashrc" gives "bashrc".
		if (index == -1) {
			return "";
		} else {
			return filename.substring(index + 1);
		}
	}

	/**
	 * Removes the extension from a filename. This method returns the textual part of the filename before the last
	 * dot. There must be no directory separator after the dot.
	 * 
	 * A {@code null} string input will return {@code null} output.
	 * 
	 * @param filename
	 *            the filename to query, null returns null
	 * @return the filename minus the extension
	 */
	public static String removeExtension(final String filename) {
		if (filename == null) {
			return null;
		}
		final int index = FileNameUtil.lastExtensionIndex(filename);
		if (index == -1) {
			return filename;
		} else {
			// For example, "a/b.tar.gz" gives "a/b.tar", and ".bashrc" gives an empty name.
			return filename.substring(0, index);
		}
	}
}
