package app.ui;

import java.io.IOException;

/**
 * Stores pasted text as a new text file in a folder, asking the conflict handler when the name
 * is taken.
 */
class TextRequestTask extends CachedFileLoader {
	final ViewItem2 owner;
	private final String text;

	TextRequestTask(ViewItem2 owner, TaskMonitor monitor, DefaultConflictHandler handler, String text) {
		super(monitor, handler);
		this.owner = owner;
		this.text = text;
	}

	@Override
	protected ConvertOptions openStream(Name name, Object data) {
		return new TextItem(name.getName(), (String) data);
	}

	/**
	 * Adds the text to folder under name.
	 */
	public void transferTo(Folder2 folder, Name name)
			throws IOException, InterruptedException, NameExistsException, ItemException, TaskAbortException, CacheException, ExceededMaxFileSizeException, CacheFullException2 {
		execute(folder, name, text);
	}
}
