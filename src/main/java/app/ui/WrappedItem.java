/*
 * Item addressed by a KeyPair and resolved through ItemManager or, for inner keys outside the set,
 * through the parent folder. A missing parent is filled in from the node's access info on first
 * request, and getContainer prefers a Folder2 parent. Permission checks ask the resolved node.
 * Renaming copies the node into the container, and the node adjusts the delete policy.
 */
package app.ui;

public class WrappedItem extends Item {
	private KeyPair ref;

	public WrappedItem(ContainerProvider root, ElementKey ownerKey, ConfirmationValue listener) {
		this(root, ownerKey);
		setListener(listener);
	}

	public WrappedItem(ContainerProvider root, ElementKey ownerKey) {
		super(root, null);
		assert ownerKey != null : ownerKey;
		assert ownerKey.isInSet();
		// A lone key is wrapped into a KeyPair, and isInSet must hold for it.
		this.ref = new KeyPair(ownerKey);
	}
	
	public WrappedItem(ContainerProvider root, KeyPair ref) {
		super(root, null);
		assert ref != null : ref;
		this.ref = ref;
	}
	
	public WrappedItem(AbstractItemNode node) {
		// Already resolved: no parent is given, and the ref is taken from the node.
		super(null, node);
		assert node != null;
		this.ref = node.getRef();
	}
	
	@Override
	protected AbstractItemNode loadNode() {
		// Keys in the set are looked up globally; others are searched as children of the parent,
		// and ItemManager creates the item when that lookup throws. super.getParent avoids this
		// class's getParent, which would call resolveNode again.
		if (ref.getInnerKey().isInSet()) {
			return (AbstractItemNode) ItemManager.getInstance().getItemRef(ref);
		} else {
			try {
				return ((Folder2) super.getParent()).getChildByKey(ref.getInnerKey());
			} catch (ItemException e) {
				return (AbstractItemNode) ItemManager.getInstance().getOrCreateItem(ref);
			}
		}
	}

	@Override
	public ContainerProvider getParent() throws ItemException {
		// Derived from the node once and then kept.
		if (super.getParent() == null) {
			setParent(resolveNode().getAccessInfo());
		}
		return super.getParent();
	}

	@Override
	public Folder2 getContainer() throws ItemException {
		ContainerProvider parent = getParent();
		if (parent instanceof Folder2)
			return (Folder2) parent;
		return resolveNode().getAccessInfo();
	}

	@Override
	public String toString() {
		if (getNode() != null) {
			return "Wrapped Item: " + getNameString();
		}
		return "Wrapped Item: " + getTargetId().toString();
	}

	@Override
	public void setFolder(Name folder) throws ItemException, TaskAbortException {
		// Copies the node under the new name with CommitStage.GO. A cache failure is thrown as an
		// ItemException.
		assert canEdit() : resolveNode().getPermissions() + ", " + this;

		if (!getFolder().equals(folder)) {
			try {
				getContainer().copyInto(resolveNode(), folder, CommitStage.GO);
			} catch (InterruptedException e) {
				// Interruption restores the flag and skips the rename without error.
				Thread.currentThread().interrupt();
			} catch (CacheException e) {
				throw new ItemException(e);
			}
		}
	}
	
	@Override
	public boolean canWriteOrMove() throws ItemException {
		return resolveNode().canDelete();
	}
	
	@Override
	public boolean canWrite() throws ItemException {
		try {
			return resolveNode().canTrash();
		} catch (ItemException e) {
			// When the node cannot decide, trashing is allowed if the container grants WRITE and
			// the node is trashable.
			if (getContainer().getPermissions().allows(Permission.WRITE)) {
				if (resolveNode().isTrashable()) {
					return true;
				}
			}
			return false;
		}
	}

	@Override
	public boolean canEdit() throws ItemException {
		// Editing needs EDIT_ELEMENT on the node and a node that is deletable.
		if (!resolveNode().hasPermission(Permission.EDIT_ELEMENT))
			return false;
		return resolveNode().isDeletable();
	}

	@Override
	public ElementKey getId() {
		return ref.getInnerKey();
	}

	@Override
	public ElementKey getTargetId() {
		return ref.getInnerKey();
	}

	/**
	 * Returns the node's owner if no parent is set, otherwise the owner as
	 * recorded at the parent.
	 */
	@Override
	public ElementKey getOwnerId() throws ItemException {
		if (super.getParent() == null)
			return resolveNode().getOwnerId();
		return super.getOwnerId();
	}

	@Override
	public ExtendedRecord2 createLink(ElementKey ownerKey, ElementKey linkKey) throws ItemException {
		Name folder = resolveNode().getNameObject();
		// The new link carries the node's name and type info under the given link and owner keys.
		return new ExtendedRecord2(linkKey, folder, ownerKey, resolveNode().getTypeInfo());
	}
	
	@Override
	public KeyPair getRef() {
		return ref;
	}

	@Override
	public DeleteMode resolveMode(DeleteMode policy) throws ItemException {
		return resolveNode().adjustOperation(policy);
	}
}
