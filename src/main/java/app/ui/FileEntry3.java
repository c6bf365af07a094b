/*
 * Immutable value holder pairing a File with a name, an int size and a boolean flag, all fixed at
 * construction and exposed through getters.
 */
package app.ui;

import java.io.File;

public class FileEntry3 {

	private final File file;
	private final String name;
	private final int size;
	private final boolean flag;

	public FileEntry3(File file, String name, int size, boolean flag) {
		this.file = file;
		this.name = name;
		this.size = size;
		this.flag = flag;
	}

	public File getFile() {
		return file;
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}

	public boolean getFlag() {
		return flag;
	}

}
