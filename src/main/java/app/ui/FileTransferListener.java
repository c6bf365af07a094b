/*
 * Receives transaction outcomes for one file of a BackupTask. Success is ignored. An error adds a
 * message to the shared ChangeSet: the duplicate message for DuplicateException, otherwise the
 * exception text with the file name.
 */
package app.ui;

import java.io.File;

class FileTransferListener implements Callback3 {
	private final ChangeSet progress;
	private final File file;
	final BackupTask owner;
	
	public FileTransferListener(final BackupTask owner, final ChangeSet progress, final File file) {
		this.owner = owner;
		this.progress = progress;
		this.file = file;
	}

	public void onSuccess(Transaction2 transaction) {
	}

	public void onError(Transaction2 transaction, CacheException e) {
		if (e instanceof DuplicateException) {
			progress.addMessage(Messages2.getString("BackupTask.3", file.getName()));
		} else {
			progress.addMessage(e.getMessage() + " (" + file.getName() + ")");
		}
	}
}
