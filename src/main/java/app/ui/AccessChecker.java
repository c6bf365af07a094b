/*
 * Decides, for the calling thread, which member keys of a folder it may see and whether it may
 * touch an element. The decision uses a per-thread AccessContext2, which holds the password the
 * checks use and an inCheck flag. filterAccessible prunes key lists, checkAccess throws when
 * access is refused, and getPolicy wraps the same per-member test as an AccessPolicy. That
 * per-member test looks in the owner's sharing registry. It lets a key through on a public or
 * accessible share slot, or on a share record that is held by the owner or names a folder the
 * password opens.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccessChecker {
	private static final Logger log = LoggerFactory.getLogger(AccessChecker.class);
	/**
	 * Each thread's AccessContext2; get() returns null for a thread that has none, and checkAccess
	 * turns that into an ItemException.
	 */
	private final ThreadLocal accessState = new ThreadLocal();

	
	/**
	 * Returns the caller's own list when it is empty, when the folder is public, or when the
	 * folder is accessible by the thread's password. Otherwise it returns a filtered copy, and the
	 * input list is left as it was. For example, keys [a, b, c] where only b passes canAccessItem
	 * or hasInheritedAccess comes back as a new list [b].
	 */
	public List filterAccessible(Folder2 folder, List keys) {
		try {
			if (keys.isEmpty()) {
				return keys;
			} else if (folder.isPublic()) {
				return keys;
			} else {
				AccessContext2 state = (AccessContext2) this.accessState.get();
				// Marks a check in progress so checkAccess calls raised by the folder and registry
				// lookups below pass without a nested check; the finally block clears it again
				// even when a lookup throws.
				state.inCheck = true;

				Object result;
				try {
					assert state != null;

					if (folder.isAccessibleBy(state.accessContext)) {
						result = keys;
						return (List<ElementKey>) result;
					}

					// Works on a copy and removes through the iterator, so the caller's list is
					// never changed and no ConcurrentModificationException arises during the loop.
					result = new ArrayList(keys);
					Iterator iterator = ((List<ElementKey>) result).iterator();

					while (iterator.hasNext()) {
						ElementKey key = (ElementKey) iterator.next();
						// Both tests are made against the folder's owner key, so a member is
						// judged by the owner's registry, not by the member's own key alone.
						if (!this.canAccessItem(folder.getOwnerKey(), key, state.accessContext) && !this.hasInheritedAccess(folder.getOwnerKey(), key, state.accessContext)) {
							log.info("removing " + key);
							iterator.remove();
						}
					}

					keys = (List) result;
				} finally {
					state.inCheck = false;
				}

				return (List<ElementKey>) keys;
			}
		} catch (ItemException e) {
			// Any ItemException from the folder calls gives an empty list, so the caller sees no
			// members rather than an error.
			log.error(folder + " empty", e);
			return new ArrayList();
		}
	}

	/**
	 * The policy for members' keys of an owner under this thread's access context: as
	 * filterAccessible keeps a key, a public or accessible share slot or an accessible folder of
	 * its share record lets it through. A thread with no access begun checks with no password.
	 */
	public AccessPolicy getPolicy() {
		AccessContext2 state = (AccessContext2) this.accessState.get();
		return getPolicy(state == null ? null : state.accessContext);
	}

	/** The same policy, checking with the given password (null: with none). */
	public AccessPolicy getPolicy(final Password password) {
		return new AccessPolicy() {
			public boolean check(ElementKey owner, ElementKey member) {
				return canAccessItem(owner, member, password) || hasInheritedAccess(owner, member, password);
			}
		};
	}

	/**
	 * Without a slot in the owner's registry the answer is false. A public slot is true without
	 * loading anything. Otherwise the shared folder is loaded by the owner and item pair, and the
	 * answer is whether the password opens it.
	 */
	private boolean canAccessItem(ElementKey ownerKey, ElementKey itemKey, Password password) {
		AclEntry slot = Services2.getManager().getSharingState().registryFor(ownerKey).getSlot(itemKey);
		if (slot == null) {
			return false;
		} else if (slot.isPublic()) {
			return true;
		} else {
			try {
				Folder2 folder = (Folder2) ItemManager.getInstance().getItemRef(new KeyPair(ownerKey, itemKey));
				folder.getChildAt(0);
				return folder.isAccessibleBy(password);
			} catch (ItemException | InterruptedException e) {
				// The method reports false instead of throwing, so it sets the interrupt flag
				// again and callers further up can still see the interruption.
				if (e instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
				return false;
			}
		}
	}

	/**
	 * The state must exist for the calling thread; if it does not, the call fails with
	 * ItemException before any element is examined.
	 */
	public void checkAccess(SyncElement element) throws ItemException {
		AccessContext2 state = (AccessContext2) this.accessState.get();
		if (state == null) {
			throw new ItemException("Please call Model.getAccessControl().beginAccess(...) before accessing an item and .endAccess() after having done so.");
		} else {
			// nested checks triggered while checking are let through
			if (!state.inCheck) {
				try {
					// Set before isAccessAllowed so element reads made during the check do not
					// recurse into another check; finally clears it even when access is denied.
					state.inCheck = true;
					if (!this.isAccessAllowed(element, state.accessContext)) {
						throw new AccessDeniedException2(this, "Access denied");
					}
				} finally {
					state.inCheck = false;
				}
			}

		}
	}

	/**
	 * Key types 1, 11 and 13 are always allowed. Type 12 is treated as a GroupFolder, allowed when
	 * it is joinable or the password opens it. Any other type is judged by a folder: the node
	 * itself if it is a Folder2, else its access-info folder. Public or opened by a non-null
	 * password allows access. Only a node that is itself that folder falls back to
	 * hasInheritedAccess. For example, a plain node with a private access folder and a null
	 * password is denied without the inherited check.
	 */
	private boolean isAccessAllowed(SyncElement element, Password password) throws ItemException{
		switch (element.getKey().getType()) {
		case 1:
		case 11:
		case 13:
			return true;
		case 12:
			GroupFolder groupFolder = (GroupFolder) element;
			if (!groupFolder.isJoinable() && !groupFolder.isAccessibleBy(password)) {
				return false;
			} else {
				return true;
			}
		default:
			if (!(element instanceof AbstractItemNode)) {
				// A non-node element is judged through its root item; if that is not an
				// AbstractItemNode either, the switch falls out to false.
				element = element.getRootItem();
			}
			if (element instanceof AbstractItemNode) {
				AbstractItemNode node = (AbstractItemNode) element;
				Folder2 folder = (node instanceof Folder2) ? (Folder2) node
						: node.getAccessInfo();

				if (folder.isPublic()) {
					return true;
				}
				if (password != null && folder.isAccessibleBy(password)) {
					return true;
				}
				if (node == folder) {
					return this.hasInheritedAccess(folder.getOwnerKey(),
							folder.getKey(), password);
				}
			}
		}
		return false;
	}

	/**
	 * No share record means false, and a record held by the owner means true. Otherwise each key
	 * in the record's snapshot is tried in order until one loads as a folder the password opens.
	 * For example, with snapshot [k1, k2], a k1 whose lookup throws and a k2 that is accessible,
	 * the result is true. When the snapshot runs out, the result is false.
	 */
	private boolean hasInheritedAccess(ElementKey ownerKey, ElementKey itemKey, Password password) {
		ShareRecord record = Services2.getManager().getSharingState().registryFor(ownerKey).getRecord(itemKey);
		if (record == null) {
			return false;
		} else if (record.isHeldByOwner()) {
			return true;
		} else {
			ArrayList<ElementKey> snapshot = (ArrayList<ElementKey>) record.snapshotKeys();
			Iterator iterator = snapshot.iterator();

			ElementKey key;
			do {
				if (!iterator.hasNext()) {
					return false;
				}

				key = (ElementKey) iterator.next();

				try {
					Folder2 folder = (Folder2) ItemManager.getInstance().getItemRef(new KeyPair(ownerKey, key));
					if (folder.isAccessibleBy(password)) {
						return true;
					}
				} catch (ItemException e) {
					// not reachable through this key, try the next one
				}
			} while (true);
		}
	}
}
