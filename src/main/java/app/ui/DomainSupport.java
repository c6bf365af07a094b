package app.ui;

import java.nio.file.FileSystem;
import java.nio.file.InvalidPathException;

/**
 * Which file names the local file system of this installation can hold (Database.getDomainSupport).
 * A file whose name it cannot hold can't be kept in a local folder, so an upload that finds it gone
 * keeps failing; UploadFailureHandler then tells the user the name and its path.
 */
public class DomainSupport {

	private final FileSystem fileSystem;

	public DomainSupport(FileSystem fileSystem) {
		this.fileSystem = fileSystem;
	}

	/** True when the name is a valid item name and the file system takes it as a file name. */
	public boolean supports(Name name) {
		String text = name.getName();
		if (!Name.isValidName(text))
			return false;
		try {
			fileSystem.getPath(text);
			return true;
		} catch (InvalidPathException e) {
			return false;
		}
	}
}
