package app.ui;

import java.io.File;

import org.eclipse.swt.widgets.Shell;

/**
 * A slot bound action.
 * 
 */
public class FileSynchronizeRemoteFolderAction extends StatefulAction {
	/**
	 * Initializes the action.
	 * 
	 * @param facade File explorer facade.
	 * @param state File explorer state.
	 * @return stateful action
	 */
	@Override
	public Action2 initFacadeOnly(MainFacade facade, ViewState state) {
		return super.initStateful(facade, Messages2.getString("FileSynchronizeLanladexFolderAction.name"), state);
	}

	/**
	 * @see app.ui.StatefulAction#doAction(app.ui.Selection, int)
	 */
	@Override
	protected void doAction(Selection selection, int majorActionFlags) throws AccessDeniedException, CacheException {
		AbstractItemNode item = selection.getTargetEntry();
		// Targets that are not a RemoteFolder are ignored without a message.
		if (!(item instanceof RemoteFolder))
			return;

		RemoteFolder folder = (RemoteFolder) item;
		synchronizeFolder(folder);
	}

	/** The shell the dialog opens over. */
	public Shell getParentShell() {
		return getWindowShell();
	}

	/**
	 * Synchronizes a folder.
	 * 
	 * @param folder
	 *            The folder to synchronize.
	 */
	public void synchronizeFolder(RemoteFolder folder) throws AccessDeniedException, CacheException {
		SyncFolderFacade facade = new SyncFolderFacade();
		facade.setEntry(folder);

		// Sync starts only if the dialog returns true. A missing local folder is created first,
		// together with its missing parents.
		if (ServiceLocator.getUi().runSyncFolder(getParentShell(), facade)) {
			File localFolder = new File(facade.getLocalPath());
			if (!localFolder.exists())
				localFolder.mkdirs();
			folder.createBackup(localFolder, (byte) 2);
		}
	}

	/**
	 * @see app.ui.StatefulAction#checkEnabled()
	 */
	@Override
	protected boolean checkEnabled() throws ItemException {
		Selection selection = getSelection();
		AbstractItemNode item = selection.getTargetEntry();
		// Placeholders, containers, group folders, read-only, deleted and public system items
		// cannot be synchronized.
		if (!(item instanceof RemoteFolder) || item instanceof RecycleBin2 || item instanceof ContainerNode
				|| item instanceof GroupItemsFolder || item.isReadOnlyItem() || item.isTrashed()
				|| (item.isPublic() && item.isSystemItem()))
			return false;

		if (!item.getSecuredEntry().hasPermission(Permission.WRITE))
			return false;
		// Walks up through getAccessInfo while each node is a synchronized RemoteFolder. The
		// action is disabled if any node on that path has an active matching SyncFolder.
		if (item.isSynchronized()) {
			// check if folder or one of its parents is already synchronized
			boolean found = false;
			while (!found && item instanceof RemoteFolder && item.isSynchronized()) {
				SyncFolder syncFolder = ((RemoteFolder) item).findMatchingNode();
				found = (syncFolder != null && syncFolder.isActive());
				item = item.getAccessInfo();
			}
			return !found;
		}
		return true;
	}
}
