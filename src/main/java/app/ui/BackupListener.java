/*
 * Reports the outcome of one asynchronous remote change for a single local path back to its
 * BackupTask2. On success, a created folder marks the path done; any other transaction reports the
 * entry's state, first looking up the newly created item when a file was added. On error, it warns
 * and skips the path but still reports its state, and any resulting abort is swallowed.
 */
package app.ui;
import java.io.IOException;

class BackupListener implements Callback3 {

	private final String path;
	private final Folder2 folder;
	/**
	 * Not final: an add that succeeds replaces it with the item looked up by the created id.
	 */
	private AbstractItemNode entry;
	final BackupTask2 owner;

	public BackupListener(BackupTask2 owner, String path, Folder2 folder, AbstractItemNode entry) throws ExceededMaxFileSizeException, CacheException, QuotaExceededException, IOException {
		this.owner = owner;
		this.path = path;
		this.folder = folder;
		this.entry = entry;
	}
	
	public void onSuccess(Transaction2 ta) {
		if (ta instanceof CreateFolderAction) {
			owner.reportDone(path);
		}
		else {
			if (ta instanceof AddFileTransaction) {
				entry = (AbstractItemNode) ItemManager.getInstance().getItemRefForParent(folder.getOwnerKey(), ((AddFileTransaction)ta).getCreatedId());
			}
			owner.onFileChanged(path, entry);
		}
	}

	public void onError(Transaction2 ta, CacheException e) {
		try {
			if (e instanceof DuplicateException) {
				owner.warnSkip(Messages2.getString("BackupTask.3", path)); //$NON-NLS-1$
			}
			else {
				owner.warnSkip(e.getMessage() + " (" + path + ')');
			}
			owner.onFileChanged(path, entry);
		}
		catch (TaskAbortException e2) {
			// ignore
		}
	}
}
