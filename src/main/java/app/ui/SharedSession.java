package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The loading state of a user entity, shared by the entity's copies (a copy takes over the field
 * that holds it, and UserEntity points it at the newest copy). It remembers the revision it last
 * loaded, so an entity counts as loaded only while it carries that revision; refresh fetches the
 * entity through the element cache and reports the steps to the listener, as LinkedFolder.load
 * does. A disposed session is replaced by a new one on the next use.
 */
public class SharedSession {
	private static final Logger log = LoggerFactory.getLogger(SharedSession.class);
	private final ElementCache cache;
	private UserEntity current;
	/** The revision of the last fetched entity; -1 until a fetch succeeded. */
	private int loadedRevision = -1;
	private boolean disposed;

	public SharedSession(ElementCache cache, UserEntity entity) {
		this.cache = cache;
		this.current = entity;
	}

	/** True when the entity is this session's user and carries the revision last fetched. */
	public synchronized boolean isCurrentFor(UserEntity entity) {
		return !disposed && loadedRevision >= 0 && current != null
				&& current.getRef().equals(entity.getRef()) && entity.getRevision() == loadedRevision;
	}

	/** Points the session at a newer copy of the same entity. */
	public synchronized void updateTo(UserEntity entity) {
		this.current = entity;
	}

	/**
	 * Fetches the entity unless it is current. The listener hears begin (with whether it was
	 * current), ready and complete; complete carries false when the store returned no user entity.
	 */
	public void refresh(UserEntity entity, ClearanceListener listener) {
		boolean wasCurrent = isCurrentFor(entity);
		listener.onBegin(entity, wasCurrent);
		boolean found = true;
		if (!wasCurrent) {
			// the stamps of the elements the user owns are followed from now on, as GroupElement.load has a group's
			Services2.getManager().getSyncEngine().requestVersion(entity.key(), null);
			Element2 fetched = cache.fetch(null, entity.getRef(), false);
			synchronized (this) {
				if (fetched instanceof UserEntity) {
					current = (UserEntity) fetched;
					loadedRevision = current.getRevision();
				} else {
					found = false;
				}
			}
		}
		listener.onReady(entity);
		listener.onComplete(entity, found);
	}

	/**
	 * Opens the user with a password (OperationVisitor, e.g. a backup account's login): the entity
	 * is unlocked with the password's key, so are the user's password shares the password opens (a
	 * password that opens none of them is refused), and the logged-in state keeps a visitor with
	 * the same path and password for the user, through which its items are opened later
	 * (Session3.getSessionByUser). A wrong password leaves the entity unreadable, which the
	 * visitor reports. With addToFolders ("remember" in the password dialog) the item at the path
	 * is also added to the user's favorites folder, once the fetch that opens it has ended.
	 */
	public void beginSharing(final Path path, Password password, boolean addToFolders) {
		UserEntity entity;
		synchronized (this) {
			entity = current;
		}
		if (entity == null)
			return;
		try {
			// another user's entity opens with its public folder key, as when it arrives
			// (onAttach), which may not have run yet; one kept under the password opens below
			entity.markUnreadable();
		} catch (ElementSecurityException e) {
		}
		try {
			entity.unlockWith(password.getCipher());
		} catch (ElementSecurityException e) {
			return;
		}
		if (entity.getFriendList() != null && !openShares(entity, password))
			return;
		Services2.getConfig().getSession().addSession(entity.key(), new OperationVisitor(path, password, addToFolders));
		if (addToFolders) {
			Thread adder = new Thread(new Runnable() {
				public void run() {
					try {
						ItemManager.getInstance().fetch(path, false).subscribe();
					} catch (ItemException | ItemConflictException e) {
						log.warn("Could not add " + path + " to the favorites", e);
					}
				}
			}, "Add share to folders");
			adder.setDaemon(true);
			adder.start();
		}
	}

	/**
	 * Opens the user's password shares (the folders UserEntity.addFriend lists, AccessRightsGrant)
	 * that the password opens, with its key (LinkedFolder.rekey): false when it opens none.
	 */
	private boolean openShares(UserEntity entity, final Password password) {
		ElementMatcher opener = new ElementMatcher() {
			public boolean matches(ElementKey key) {
				return true;
			}

			public void process(Element2 element) throws ElementSecurityException {
				((LinkedFolder) element).rekey(password.getCipher());
			}
		};
		boolean opened = false;
		for (ElementKey share : entity.getFriendList().getEntries()) {
			try {
				Undeclared.mayThrow(ElementException.class);
				cache.fetch(opener, new KeyPair(entity.key(), share), false);
				opened = true;
			} catch (ElementException e) {
				log.debug("The password does not open " + share, e);
			}
		}
		return opened;
	}

	public synchronized void dispose() {
		disposed = true;
		current = null;
	}

	public synchronized boolean isDisposed() {
		return disposed;
	}
}
