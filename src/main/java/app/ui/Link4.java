/*
 * Item that reaches its element through a Link6 record. The id is the link's key and the target id
 * is its inner key. The node is opened from the link through ItemManager, and the owner comes from
 * the parent. Deletion resolves to DIRECT only where canWrite allows it.
 */
package app.ui;

public class Link4 extends Item {

	private final Link6 link;

	public Link4(ContainerProvider parent, Link6 link) {
		super(parent, null);
		if (link == null)
			throw new IllegalArgumentException("link must not be null");
		this.link = link;
	}

	@Override
	protected AbstractItemNode loadNode() {
		return ItemManager.getInstance().openItemFromEvent(link);
	}

	@Override
	public boolean isLinkOnly() {
		return true;
	}

	@Override
	public String toString() {
		return "Link: " + getNameString();
	}

	public Link6 getLink() {
		return link;
	}

	@Override
	public ElementKey getId() {
		return link.getKey();
	}

	@Override
	public ElementKey getTargetId() {
		return link.getInnerKeyValue();
	}

    @Override
    public ElementKey getOwnerId() throws ItemException {
        return getParent().getOwnerId();
    }

	public ElementKey getFileId() {
		// Only ExtendedRecord2 links carry a file id; other links give null.
		return link instanceof ExtendedRecord2 ? ((ExtendedRecord2) link).getExtensionTargetKey() : null;
	}

	@Override
	public Folder2 getContainer() throws ItemException {
		return resolveNode().getAccessInfo();
	}

	@Override
	public ExtendedRecord2 createLink(ElementKey ownerKey, ElementKey linkKey) throws ItemException {
		return new ExtendedRecord2(linkKey, resolveNode().getNameObject(), ownerKey, getLink());
	}

	@Override
	public KeyPair getRef() {
		return getLink().toPair();
	}

	@Override
	public DeleteMode resolveMode(DeleteMode policy) throws ItemException {
		// combine with DIRECT keeps DIRECT only when the policy is DIRECT or null; any other
		// policy, or no write right, gives NONE.
		return canWrite()
				? policy.combine(DeleteMode.DIRECT)
				: DeleteMode.NONE;
	}
}
