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
}
