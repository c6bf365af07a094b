/*
 * Item backed by an ExtendedRecord2 link record held in a Folder2. Its shown and edited name comes
 * from the record's extension, its id is the record's owner key, and renaming adds a new link to
 * the container. Editing, and therefore writing, is allowed when the file id is a system key or
 * the parent grants EDIT_ELEMENT. createLinks builds link records for a batch of items, each with
 * a freshly resolved key.
 */
package app.ui;

import java.util.ArrayList;

public class DirectLink extends Link4 {

	private boolean editable = true;

	public DirectLink(Folder2 parent, ExtendedRecord2 link) {
		super(parent, link);
		assert parent != null;
	}

	public ExtendedRecord2 getItem() {
		return (ExtendedRecord2) super.getLink();
	}

	public void removeFromBin() {
		ElementKey targetId = getTargetId();
		// Only file-typed targets are removed; any other target returns at once.
		if (!targetId.matchesAnyType(TypeCodes.fileTypes))
			return;
        try {
          Undeclared.mayThrow(CacheException.class);
          Undeclared.mayThrow(InterruptedException.class);
            Folder2 folder = getContainer();
            // Without WRITE on the container nothing is deleted, and every failure below is
            // swallowed, so callers never learn the outcome.
            if (folder != null && folder.hasPermission(Permission.WRITE)) {
                ArrayList list = new ArrayList();
                list.add(this);
                // Hands the container a one-element list holding this link, with DeleteMode.DIRECT
                // and the synced clock time.
                folder.processItems(null, DeleteMode.DIRECT, Clock2.getSyncedTime(), false, list);
            }
        } catch (ItemException e) {
        } catch (TaskAbortException e) {
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        } catch (CacheException e) {
        }
    }

	@Override
	public Name getFolder() {
		return getItem().getExtension();
	}


	@Override
	public String getDisplayName(boolean searchParents) {
		// searchParents selects the full name; otherwise the base name is used.
		return searchParents ? getFolder().getName() : getFolder().getBaseName();
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	@Override
	public void setFolder(Name folder) throws ItemException {
		assert canEdit();

		// An unchanged name creates nothing; a different name adds a link under it to the
		// container.
		if (!getFolder().equals(folder)) {
			getContainer().createLink(getItem(), folder);
		}
	}

	@Override
	public boolean canWrite() throws ItemException {
		return canEdit();
	}

	@Override
	public boolean canEdit() throws ItemException {
		// A link the current user made (EntryRecord.isSystemKey) is editable regardless of the parent's permissions.
		if (EntryRecord.isSystemKey(getFileId()))
			return true;

		return hasPermission(Permission.EDIT_ELEMENT);
	}

	private boolean hasPermission(Permission permission) throws ItemException {
		// Rights come from the parent container, not from the link's target.
		return getParent().getPermissions().allows(permission);
	}

	@Override
	public ElementKey getId() {
		return getItem().getOwnerKey();
	}

	@Override
	public Folder2 getContainer() throws ItemException {
		return (Folder2) super.getParent();
	}

	@Override
	public ExtendedRecord2 createLink(ElementKey ownerKey, ElementKey linkKey) {
		return new ExtendedRecord2(linkKey, getFolder(), ownerKey, getItem());
	}

	public static ExtendedRecord2[] createLinks(Item... items) throws ItemException {
		ExtendedRecord2[] result = new ExtendedRecord2[items.length];
		ElementKey ownerId = ItemManager.getRootStore().getOwnerKey();
		IdGenerator linkKeyGen = Services2.getManager().getBlobStore();
		// Every link shares the root store's owner key, and each link gets its own separately
		// resolved key.
		for (int i = 0; i < result.length; i++) {
			result[i] = items[i].createLink(ownerId, linkKeyGen.resolve((byte) 19));
		}
		return result;
	}

	@Override
	public Link6 getLink() {
		return getItem();
	}
}
