/*
 * Shows one folder as a text-and-icon item in a navigation view. While it shows a folder it stays
 * registered as that folder's listener, so general or thumbnail changes reload its text and icon
 * and request a refresh. Activating the item opens the folder through the owning controller.
 */
package app.ui;

public class FileNodeItem extends TextIconItem implements ResultCallback3 {
	private NavigationController owner;
	private Folder2 file;

	public FileNodeItem(NavigationController owner) {
		this.owner = owner;
	}

	/**
	 * Moves the listener from the old folder to the new one before it reinitialises text and
	 * thumbnail; with null the item gets empty text and no icon.
	 */
	public void setFile(Folder2 f) {
		if (file != null) {
			file.getListeners().removeListener(this);
		}
		this.file = f;
		if (file != null) {
			file.getListeners().addListener(this);
		}

		super.init(getFileName(), f == null ? null : FileIcons.getThumbnail(f, false));
	}
	
	/**
	 * After the base class releases the icon, the item also unregisters from the current folder.
	 */
	public void dispose() {
		super.dispose();
		if (file != null) {
			file.getListeners().removeListener(this);
		}
	}

	// ------------------------------------------------------------------------
	// ITEM forwarding
	// ------------------------------------------------------------------------
	public void onResult(SyncElement item, EventType type, Object cookie) {
		// Passing the changed item back through setFile re-registers the listener and reloads the
		// name and thumbnail.
		if (type == EventType.GENERAL || type == EventType.THUMBNAIL_CHANGED) {
			setFile((Folder2) item);
			requestRefresh();
		}
	}
	
	@Override
	public void onActivate() {
		if (file != null) {
			owner.openItem(file);
		}
	}

	// ------------------------------------------------------------------------
	// DATA
	// ------------------------------------------------------------------------
	private String getFileName() {
		try {
			return file == null ? "" : file.getDisplayName();
		} catch (ItemException e) {
			// An ellipsis is shown when the display name cannot be read.
			return "...";
		}
	}
}
