/*
 * WrappedItem for a past revision of a file, loaded through ItemManager's listener lookup on
 * fileRef. It is named as an earlier version unless the file's pixels key matches the revision
 * header. Its fallback name gives the size and the group. removeFromBin adds fileRef to the
 * revision's entries, reports the blob lost to the sharing manager and refreshes the parent, at
 * most once per instance.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Earlier revision of a file, addressed by fileRef. removed records locally that this revision was
 * deleted.
 */
public class OldVersionItem extends WrappedItem {
	private static final Logger log = LoggerFactory.getLogger(OldVersionItem.class);
	private KeyPair fileRef;
	private ContentDescriptor2 revision;
	private boolean removed;

	public OldVersionItem(ContainerProvider root, KeyPair fileRef, ContentDescriptor2 revision) {
		super(root, fileRef);
		this.fileRef = fileRef;
		this.revision = revision;
		removed = false;
		assert fileRef.getInnerKey().getType() == 18;
	}

	@Override
	protected AbstractItemNode loadNode() {
		return (AbstractItemNode) ItemManager.getInstance().getItemRefWithListener(null, fileRef);
	}

	@Override
	public boolean canWrite() {
		// Always writable, and resolveMode always gives DIRECT whatever the policy.
		return true;
	}

	@Override
	public boolean isLocked() {
		// Locked only after removeFromBin has marked this instance.
		return removed;
	}

	@Override
	public String getDisplayName(boolean resolveLinks) throws ItemException {
		try {
			ManagedFile file = (ManagedFile) resolveNode();
			// When getPixels matches the revision header key, the plain name is shown. Otherwise
			// the name is prefixed as an earlier version.
			if (file.getPixels().equals(revision.getHeader().getKey()))
				return super.getDisplayName(resolveLinks);

			return "Earlier version of " + super.getDisplayName(resolveLinks);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			// On interruption the flag is restored and the plain name is shown.
			return super.getDisplayName(resolveLinks);
		}
	}

	@Override
	public Folder2 getContainer() {
		try {
			Undeclared.mayThrow(ItemException.class);
			return resolveNode().getAccessInfo();
		} catch (ItemException e) {
			// Without access to the node, the root store stands in as the container.
			return ItemManager.getRootStore();
		}
	}

	@Override
	public String getFallbackName() {
		String size = Formatter.formatSize(revision.getSize());
		SecuredEntry entry = ItemManager.getInstance().getFolderRef(fileRef.getOuterKey());
		try {
			return size + " file in " + entry.getNameString();
		} catch (ItemException e) {
			// When the group is deleted now, this revision is also removed; the group's name is
			// unavailable, so the text says deleted group.
			if (entry.isDeletedNow()) {
				this.removeFromBin();
				return size + " file in deleted group";
			} else {
				return size + " file in group without access";
			}
		}
	}

	@Override
	public KeyPair getRef() {
		return fileRef;
	}

	@Override
	public DeleteMode resolveMode(DeleteMode policy) {
		return DeleteMode.DIRECT;
	}

	public void removeFromBin() {
		// removed stops the revision from being reported twice; non-file targets return before the
		// flag is set.
		if (removed)
			return;
		ElementKey targetId = getTargetId();
		if (!targetId.matchesAnyType(TypeCodes.fileTypes))
			return;
		removed = true;
		revision.addEntry(fileRef);
		SharingManager svr = Services2.getManager();
		svr.onBlobLost(revision, fileRef);
		log.info("Removing " + getRef() + ", " + revision.getHeader());
		try {
			// Refresh failures are ignored because the removal has already been recorded.
			getParent().refresh();
		} catch (ItemException e) {
		}
	}
}
