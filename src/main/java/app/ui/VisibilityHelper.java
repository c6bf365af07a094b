/*
 * Decides whether moving folders changes their visibility and which extra keys need locks.
 * Visiting the already-locked source snapshots its link refs and right keys when it is private.
 * That visit then asks for the target, plus the owner when the source has watchers. Visiting the
 * target compares its sets with the snapshot and fills additions and visibilityChanged; on a
 * change, the moved keys are locked. Later the caller reads getAdditions and calls
 * applyVisibility, which propagates folder data into each moved folder and bumps the owner's
 * revision when there were watchers.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collect references made from within moved folders. This visitor ignores all
 * nodes except the actual folder objects.
 */
public class VisibilityHelper extends BaseVisitor {
	private static final Logger log = LoggerFactory.getLogger(VisibilityHelper.class);

	private ElementKey oldKeyId;
	private ElementKey newKeyId;
	private ElementKey[] movedKeys;

	/**
	 * Both stay null when the source is public, which isFirstRun treats the same as not yet
	 * visited.
	 */
	private Set publicRefs;
	private Set privateRefs;

	/**
	 * Created on the target visit; null before that.
	 */
	private HashSet additions;
	private boolean visibilityChanged;
	private boolean hasSubordinates;

	public VisibilityHelper(ElementKey oldKeyId, ElementKey newKeyId, ElementKey[] movedKeys) {
		this.oldKeyId = oldKeyId;
		this.newKeyId = newKeyId;
		this.movedKeys = movedKeys;
	}

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public Collection collectLocks(Element2 element, boolean lockedAlready) {
		try {
			// The source is only handled once it is already locked.
			if (lockedAlready && element.key().equals(oldKeyId)) {
				LinkedFolder src = (LinkedFolder) element;
				if (!src.isPublic()) {
					publicRefs = new HashSet();
					privateRefs = new HashSet();
					src.collectLinkRefs(publicRefs);
					src.collectRightKeys(privateRefs);
				}
				this.hasSubordinates = src.getWatchers() != null;
				ArrayList result = new ArrayList();
				result.add(newKeyId);
				if (hasSubordinates) {
					result.add(src.getOwnerKey());
				}
				return result;
			}
			if (lockedAlready)
				return null;
			if (element.key().equals(newKeyId)) {
				LinkedFolder folder = (LinkedFolder) element;
				additions = new HashSet();
				if (folder.isPublic()) {
					// A public target adds ROOT_NINE only when a private-source snapshot exists.
					if (!isFirstRun())
						additions.add(ElementKey.ROOT_NINE);
				} else {
					if (!isFirstRun()) {
						HashSet newRefs = new HashSet();
						folder.collectLinkRefs(newRefs);
						// Any old ref missing from the target marks a change.
						for (Iterator iter = publicRefs.iterator(); iter.hasNext();) {
							KeyPair oldItem = (KeyPair) iter.next();
							if (!newRefs.contains(oldItem)) {
								visibilityChanged = true;
								break;
							}
						}
						for (Iterator iter = newRefs.iterator(); iter.hasNext();) {
							KeyPair item = (KeyPair) iter.next();
							// New refs not in the snapshot are added, except those whose inner key
							// has type 10.
							if (!(publicRefs.contains(item) || item.getInnerKey().getType() == 10)) {
								additions.add(item.getInnerKey());
							}
						}

						Set newRights = new HashSet();
						folder.collectRightKeys(newRights);
						for (Iterator iter = newRights.iterator(); iter.hasNext();) {
							ElementKey key = (ElementKey) iter.next();
							if (!privateRefs.contains(key)) {
								additions.add(key);
							}
						}

						// removeAll changes privateRefs in place. Example: old rights {A,B} and
						// new {B,C} add C above, and A is left over, which marks a change.
						if (!visibilityChanged) {
							privateRefs.removeAll(newRights);
							if (!privateRefs.isEmpty()) {
								visibilityChanged = true;
							}
						}
					} else {
						// A private target without a snapshot counts as a change.
						visibilityChanged = true;
					}
				}
				if (visibilityChanged) {
					ArrayList result = new ArrayList(movedKeys.length);
					for (ElementKey key : movedKeys) {
						result.add(key);
					}
					return result;
				} else {
					return null;
				}
			} else if (element instanceof UserEntity) {
				return null;
			} else if (element instanceof LinkedFolder) {
				// Other folders expand to their simple-type access entries.
				return ((LinkedFolder) element).getAccessRights().listByTags(TypeCodes.simpleTypes);
			}

		} catch (ElementException e) {
			log.error("getAdditionals", e);
		}
		return null;
	}

	private boolean isFirstRun() {
		return publicRefs == null;
	}

	@Override
	public void fail(ElementException ex) {
		// empty
	}

	@Override
	public LockMode getLockMode(Element2 element) {
		return LockMode.TARGET;
	}

	public HashSet getAdditions() {
		return additions;
	}

	public void applyVisibility(LinkedFolder src, ElementKey ownerKey, ExtrasHolder kj) throws ServiceException2 {
		if (visibilityChanged) {
			assert ownerKey.isTypeEleven();
			for (ElementKey id : movedKeys) {
				KeyPair key = new KeyPair(ownerKey, id);
				Element2 e = kj.resolve(key);
				// Only moved elements that are linked folders take the source's folder data.
				if (e instanceof LinkedFolder) {
					((LinkedFolder) e).unlockWith(kj, src.getFolderData());
					((LinkedFolder) e).getDefinition().propagateTo(kj, src.getFolderData());
					((LinkedFolder) e).unlockWith(kj, src.getFolderData());
				}
			}
		}
		// With watchers present, the owner's revision is incremented.
		if (hasSubordinates) {
			UserEntity seller = (UserEntity) kj.resolve(new KeyPair(ownerKey));
			seller.incrementRevision();
		}
	}

}
