package app.ui;

class SyncListener2 implements Callback3 {
	final CreateFolderAction2 owner;

	SyncListener2(CreateFolderAction2 owner) {
		this.owner = owner;
	}

	public void onError(Transaction2 operation, CacheException reply) {
		// ignore
	}

	public void onSuccess(Transaction2 operation) {
		// Replies are ignored; only completion schedules a full refresh asynchronously.
		ServiceLocator.asyncExec(new RefreshAllRunnable(this));
	}
}
