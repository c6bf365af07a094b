/*
 * Backs the dialog that links one remote folder to a local folder. setEntry stores the folder and,
 * if no path has been chosen yet, proposes an unused folder under the roaming path named after it.
 * checkFolder reports a missing folder as info and warns when both the remote and local folders
 * have contents. createHeader reads the entry, so setEntry must come first.
 */
package app.ui;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncFolderFacade extends DialogFacade {

	private static final Logger log = LoggerFactory.getLogger(SyncFolderFacade.class);

	private String localPath = "";

	private Folder2 entry;

	@Override
	public FacadeHeader createHeader() {
		return new FacadeHeader(Messages2.getString("CreateSynchronizationFacade.Add"), Messages2.getString("SynchronizeLanladexFolderFacade.HeaderTitle", entry.getNameText()));

	}

	@Override
	public String getTitle() {
		return Messages2.getString("SynchronizeLanladexFolderFacade.Title");
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(final String path) {
		this.localPath = path;
		refreshNow();
	}

	public void setEntry(final RemoteFolder entry) {
		this.entry = entry;
		// A default is filled in only while the path is still empty, so a path already set
		// survives a later setEntry.
		if ("".equals(localPath)) {
			File home = Settings2.get().getIndex().getRoamingPath();
			String name = "lanladex-sync";
			try {
				name = entry.getNameString();
			} catch (final ItemException exc) {
				// keep default
			}
			File target = new File(home, name);
			int counter = 1;
			// Any existing file or folder is skipped. Example: if "Docs" is taken, "Docs(1)" is
			// tried next, then "Docs(2)".
			while (target.exists()) {
				target = new File(home, name + "(" + (counter++) + ")");
			}
			localPath = target.getAbsolutePath();
		}
	}

	public FailureInfo checkFolder() {
		// A missing folder is reported as info, and the merge check is skipped.
		if (!new File(localPath).exists()) {
			return new FailureInfo(MessageType.INFO, Messages2.getString("SynchronizeLanladexFolderFacade.doesNotExist", new File(localPath).getName()));
		}

		try {
			final int itemCount = entry.getChildren(false).size();
			String[] paths = new File(localPath).list();
			final int fileCount = paths == null ? 0 : paths.length;
			if (itemCount > 0 && fileCount > 0) {
				return new FailureInfo(MessageType.WARNING, Messages2.getString("SynchronizeLanladexFolderFacade.Merge"));
			}
		} catch (final ItemException exc) {
			// A failed child count is only logged, and the check then returns null.
			log.warn("could not create info message", exc);
		}
		return null;
	}

}
