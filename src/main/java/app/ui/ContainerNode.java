package app.ui;

/**
 * The folder of a user's favorites (key types 16 and 17), which is not shown while it is empty.
 */
public class ContainerNode extends RemoteFolder {

	public ContainerNode(KeyPair ref) {
		super(ref);
	}

	/**
	 * Whether the folder is left out of listings while it has no children.
	 */
	public boolean hidesWhenEmpty() {
		return true;
	}

	/**
	 * Adds links to the given entries to this folder; the callback hears when the transaction
	 * ends.
	 */
	public void addFavorites(AbstractItemNode[] entries, Callback3 callback) throws ItemException, ErrorEvent {
		Item[] items = new Item[entries.length];
		for (int i = 0; i < entries.length; i++) {
			items[i] = new WrappedItem(entries[i]);
		}
		receiveLinks(new DefaultConflictHandler(), null, DirectLink.createLinks(items), callback);
	}
}
