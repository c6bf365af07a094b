package app.ui;

import java.io.IOException;

/**
 * Stores bytes (a pasted image) as a new file in a folder, asking the conflict handler when the
 * name is taken.
 */
class DataRequestTask extends CachedFileLoader {
	final ViewItem2 owner;
	private final byte[] data;

	DataRequestTask(ViewItem2 owner, TaskMonitor monitor, DefaultConflictHandler handler, byte[] data) {
		super(monitor, handler);
		this.owner = owner;
		this.data = data;
	}

	@Override
	protected ConvertOptions openStream(Name name, Object data) {
		return new BlobItem(name.getName(), (byte[]) data);
	}

	/**
	 * Adds the bytes to folder under name.
	 */
	public void transferTo(Folder2 folder, Name name)
			throws IOException, InterruptedException, NameExistsException, ItemException, TaskAbortException, CacheException, ExceededMaxFileSizeException, CacheFullException2 {
		execute(folder, name, data);
	}
}
