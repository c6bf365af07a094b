/*
 * WrappedItem opened from a Link6 record: its node comes from ItemManager's event lookup, its
 * container from the node, and its ref from the link.
 */
package app.ui;

public class WrappedLink extends WrappedItem {
	private Link6 link;

	public WrappedLink(ContainerProvider root, Link6 link) {
		super(root, link.toPair());
		this.link = link;
	}

	@Override
	protected AbstractItemNode loadNode() {
		return ItemManager.getInstance().openItemFromEvent(link);
	}

	@Override
	public Folder2 getContainer() {
		return resolveNode().getAccessInfo();
	}

	public Link6 getLink() {
		return link;
	}

	@Override
	public KeyPair getRef() {
		return getLink().toPair();
	}
}
