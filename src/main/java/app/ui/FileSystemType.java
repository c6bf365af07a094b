/*
 * Lists the file system driver kinds, each with a display label.
 */
package app.ui;

public enum FileSystemType {
	JLAN("JLan"), MACFUSE("MacFUSE"), LINUXFUSE("FUSE"), DOKAN("Dokan"), CBFS("CbFS");

	private String label;

	private FileSystemType(final String label) {
		this.label = label;
	}

	public String getLabel() {
		return this.label;
	}
}
