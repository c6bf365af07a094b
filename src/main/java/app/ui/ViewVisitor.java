package app.ui;

/**
 * Callback for handling one item at a time; the implementer decides what happens.
 */
public interface ViewVisitor {
	/**
	 * Do something with the given item.
	 * @param view the item to process
	 */
	public void accept(FolderSource view);
}
