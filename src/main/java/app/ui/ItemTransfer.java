/*
 * Inserter that feeds a ConvertOptions stream into the target folder on each insertion path. The
 * paths are a new child, a name held only by key, and an update of an existing file element.
 * execute stores the data and runs insert. getStream opens the stream from target and that data on
 * first use, and prepare sets mode before each load.
 */
package app.ui;

import java.io.IOException;

/**
 * Inserter that loads content from a ConvertOptions opened lazily by openStream. The stream is
 * disposed after each successful load and in insert's finally.
 */
public abstract class ItemTransfer extends ItemInserter {
	protected final TaskMonitor listener;
	private ConvertOptions stream;
	private Object data;
	protected PreviewOption flags;

	/**
	 * Set to 0 by prepare before each load, and reset to null only when insert finds a stream
	 * still open.
	 */
	protected Integer mode;

	public ItemTransfer(TaskMonitor monitor) {
		this.listener = monitor;
		this.flags = null;
		this.mode = null;
	}

	public void execute(Folder2 folder, Name name, Object data) throws IOException, InterruptedException, NameExistsException, ItemException, TaskAbortException, CacheException, ExceededMaxFileSizeException, CacheFullException2 {
		this.data = data;
		insert(folder, name);
	}

	@Override
	public void insert(Folder2 folder, Name name) throws IOException, InterruptedException, NameExistsException, ItemException, TaskAbortException, CacheException, ExceededMaxFileSizeException, CacheFullException2 {
		try {
			super.insert(folder, name);
		} finally {
			// A stream left open by a failing or conflicting path is disposed here; successful
			// paths have already cleared it.
			if (stream != null) {
				stream.dispose();
				stream = null;
				mode = null;
			}
		}
	}
	
	protected abstract ConvertOptions openStream(Name name, Object data) throws IOException;

	protected void prepare(String target, ConvertOptions status) {
		mode = 0;
	}
	
	protected ConvertOptions getStream() throws IOException {
		if (stream == null) {
			// Opened once, then reused for the rest of the insertion, so prepare and the load work
			// on the same stream.
			stream = openStream(target, data);
		}
		return stream;
	}

	protected long getLastModified() throws IOException {
		return getStream().lastModified();
	}

	protected long getSize() throws IOException {
		return getStream().getSize();
	}

	@Override
	protected boolean replaceExistingKey(Folder2 targetFolder, Name name, ElementKey key) throws IOException, ItemException, CacheException, InterruptedException {
		try {
			prepare(name.getName(), getStream());
			// Loads with the overwrite flag set to true over the entry held by key; a
			// NameExistsException reports true instead of failing.
			targetFolder.loadChildFrom(name, getStream(), mode, flags, true, listener);
			stream.dispose();
			stream = null;
			return false;
		} catch (NameExistsException e) {
			return true;
		}
	}

	@Override
	protected boolean replaceExisting(Folder2 targetFolder, Name name, ItemNode existingElement) throws IOException, ItemException, CacheException, ExceededMaxFileSizeException, TaskAbortException, CacheFullException2, InterruptedException {
		// Only elements of key type 18 are expected here, and the FileElement cast below relies on
		// that.
		assert existingElement.getKeyType() == 18;
		try {
			prepare(name.getName(), getStream());
			targetFolder.executeTask((FileElement) existingElement, getStream(), false, mode, flags, listener);
			stream.dispose();
			stream = null;
			return false;
		} catch (SessionError e) {
			// A SessionError reports true, and the stream is left for insert's finally to dispose.
			return true;
		}
	}

	@Override
	protected boolean insertWithoutConflict(Folder2 parent, Name name) throws IOException, ItemException, CacheException, InterruptedException {
		try {
			prepare(name.getName(), getStream());
			// Overwrite flag set to false, so a name taken in the meantime surfaces as
			// NameExistsException and reports true.
			parent.loadChildFrom(name, getStream(), mode, flags, false, listener);
			stream.dispose();
			stream = null;
			return false;
		} catch (NameExistsException e) {
			return true;
		}
	}
}
