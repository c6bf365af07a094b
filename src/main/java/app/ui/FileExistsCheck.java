/*
 * A preview option that is enabled only while the owner's loader accepts the stored file name.
 */
package app.ui;

class FileExistsCheck implements PreviewOption {
	final CachedFileLoader owner;

	private final String fileName;

	FileExistsCheck(CachedFileLoader loader, String name) {
		this.owner = loader;
		this.fileName = name;
	}

	/**
	 * @see app.ui.PreviewOption#isEnabled()
	 */
	public boolean isEnabled() {
		return owner.loader.acceptName(fileName);
	}
}
