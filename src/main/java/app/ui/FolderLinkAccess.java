/*
 * Resolves one or more selected items to a single read-only, available remote folder, then answers
 * questions about that folder and accepts a password link on it. The constructor uses the item
 * itself for a single selection, or findCommonFolder for several, and wraps any ItemException as
 * ErrorEvent. Every later method reads only the stored folder. acceptLink waits for the
 * password-view transaction and then schedules a visibility announcement.
 */
package app.ui;

import java.util.HashSet;

/**
 * Resolves a selection to a single read-only remote folder. The constructor throws
 * ErrorEvent when no such folder applies.
 */
public class FolderLinkAccess {
	private final RemoteFolder folder;

	public FolderLinkAccess(final AbstractItemNode... items) throws ErrorEvent {
		try {
			if (items.length == 0) {
				throw new ErrorEvent();
			} else {
				if (items.length == 1) {
					final AbstractItemNode item = items[0];
					// A Folder2 item is used directly; any other item is replaced by its
					// access-info folder.
					final Folder2 share = item instanceof Folder2 ? (Folder2) item : item.getAccessInfo();

					if (!(share instanceof RemoteFolder) || !share.isReadOnly()) {
						throw new ErrorEvent();
					} else {
						folder = (RemoteFolder) share;
					}
				} else {
					final RemoteFolder share = findCommonFolder(items);

					if (share == null || !share.isReadOnly()) {
						throw new ErrorEvent();
					} else {
						folder = share;
					}
				}

				// This check follows both branches, so an unavailable folder also makes
				// construction fail.
				if (!folder.isAvailable()) {
					throw new ErrorEvent();
				}
			}
		} catch (final ItemException e) {
			throw new ErrorEvent(e);
		}
	}

	/**
	 * Returns the access-info folder only when no item is itself a RemoteFolder and all items
	 * report the same instance, compared by reference. For example, three files under one remote
	 * share yield that share, while one file with a different access folder yields null.
	 */
	private RemoteFolder findCommonFolder(final AbstractItemNode... items) {
		Folder2 item = null;

		for (final AbstractItemNode file : items) {
			if (file instanceof RemoteFolder) {
				return null;
			} else if (item == null) {
				item = file.getAccessInfo();
			} else {
				if (item != file.getAccessInfo()) {
					return null;
				}
			}
		}

		if (item instanceof RemoteFolder) {
			return (RemoteFolder) item;
		} else {
			return null;
		}
	}

	public RemoteFolder getFolder() throws ItemException {
		return this.folder;
	}

	public void acceptLink(final Password pass) throws ErrorEvent, InterruptedException {
		try {
			final Transaction2 token = folder.createPasswordView(pass);

			// A null transaction skips both the wait and the announcement.
			if (token != null) {
				try {
					token.awaitExecution();

					final VisibilityPacket announcement = new VisibilityPacket(folder.getLocation().toLong(),
							(byte) ShareType.FOLDER_SECRET_LINK.ordinal());

					CloudSyncScheduler.scheduleAll(announcement);
				} catch (final DuplicateException ignored) {} catch (final CacheException e) {
					throw new ErrorEvent(e);
				}
			}
		} catch (final ItemException e) {
			throw new ErrorEvent(e);
		}
	}

	public Password getLinkKey() throws ItemException {
		// A public folder yields null; otherwise the folder's context serves as the link password.
		return isPublic() ? null : folder.getContext();
	}

	private boolean isPublic() throws ItemException {
		return folder.isPublic();
	}

	public boolean isShared() throws ItemException {
		return folder.isVisibleToUser();
	}

	public String getOwnerName() {
		try {
			return folder.getFileName().getPrettyName();
		} catch (final ItemException e) {
			return folder.getNameText();
		}
	}

	public boolean isPrivate() throws ItemException {
		return !isPublic();
	}

	public boolean isExclusive() throws ItemException {
		final HashSet context = new HashSet();
		final HashSet owners = new HashSet();

		folder.watch(owners, context);

		// The folder's own access reference is dropped, so only other contexts reported by watch
		// make the folder non-exclusive.
		context.remove(folder.getAccessInfo().getRef());

		if (!(folder.isShared() || isPublic()) || !context.isEmpty()) {
			return false;
		} else {
			return !folder.getAccessInfo().isPublic();
		}
	}

	@Override
	public String toString() {
		// Falls back to the key string of the folder reference when the file name cannot be read.
		try {
			return folder.getFileName().getPrettyName();
		} catch (final ItemException e) {
			return folder.getRef().toKeyString();
		}
	}

}
