/*
 * Inserter that creates a child folder under a name and keeps the created or reused RemoteFolder
 * in result, read back with getResult after insertion. A key-only conflict always throws
 * NameExistsException. An existing element of key type 15 is reused instead of created, and any
 * other existing element throws.
 */
package app.ui;

public abstract class CopyTask extends ItemInserter {
	protected final TaskMonitor listener;
	private RemoteFolder result;

	public CopyTask(TaskMonitor listener) {
		this.listener = listener;
	}

	@Override
	protected boolean replaceExistingKey(Folder2 targetFolder, Name targetName, ElementKey existingKey) throws NameExistsException {
		throw new NameExistsException(existingKey);
	}

	@Override
	protected boolean replaceExisting(Folder2 targetFolder, Name targetName, ItemNode existingElement) throws NameExistsException {
		if (existingElement.getKeyType() == 15) {
			// The existing folder is looked up from its owner and target keys, and false is
			// returned without creating anything.
			result = (RemoteFolder) ItemManager.getInstance().getItemRefForParent(existingElement.getOwnerKey(), existingElement.getTargetKey());
			return false;
		}
		throw new NameExistsException(existingElement.getTargetKey());
	}

	@Override
	protected boolean insertWithoutConflict(Folder2 parent, Name name) throws CacheException {
		try {
			result = parent.createChild(new RootName(name.getName()), 0, 0, null);
		} catch (NameExistsException e) {
			// A name clash here reports true instead of throwing, and leaves result unchanged.
			return true;
		} catch (InvalidFileNameException e) {
			assert false : name.getName();
		}
		return false;
	}

	public RemoteFolder getResult() {
		return result;
	}
}
