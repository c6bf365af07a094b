/*
 * Marks moved items with flag eight when the target folder (ownerKey) has it. If the target
 * carries the flag, its visit requests locks on the moved keys and starts the tracked list. Later
 * linked folders that are not yet locked expand to their file-type entries. Each element whose
 * lock mode is asked for and that lacks the flag is added to the list. applyToMoved then sets the
 * flag on every tracked key under the destination parent.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Visitor that tracks moved elements and sets flag eight on them.
 */
public class MoveFieldsHelper extends BaseVisitor {

	private ElementKey ownerKey;
	private ElementKey[] movedKeys;
	/**
	 * Null until the target is seen with flag eight; null disables all tracking.
	 */
	private ArrayList trackedKeys;

	public MoveFieldsHelper(ElementKey src, ElementKey[] movedKeys) {
		this.ownerKey = src;
		this.movedKeys = movedKeys;
	}

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public Collection collectLocks(Element2 element, boolean lockedAlready) {
		if (element.key().equals(ownerKey)) {
			if (((LinkedFolder) element).hasFlagEight()) {
				ArrayList result = new ArrayList(movedKeys.length);
				for (ElementKey key : movedKeys) {
					result.add(key);
				}
				// A copy, so the list handed back for locking and the tracked list grow
				// independently.
				this.trackedKeys = (ArrayList) result.clone();
				return result;
			} else {
				return null;
			}
		} else if (trackedKeys != null && !lockedAlready && element instanceof LinkedFolder) {
			return ((LinkedFolder) element).getAccessRights().listByTags(TypeCodes.fileTypes);
		} else {
			return null;
		}
	}

	@Override
	public void fail(ElementException ex) throws ElementException {
		throw ex;
	}

	@Override
	public LockMode getLockMode(Element2 element) {
		// Asking for a lock mode has a side effect: track records the element when it returns
		// true.
		return track(element) ? LockMode.TARGET : LockMode.NONE;
	}

	@SuppressWarnings("unchecked")
	public boolean track(Element2 element) {
		if (trackedKeys == null)
			return false;
		// Every element passed in is cast to ItemNode.
		ItemNode node = (ItemNode) element;
		if (node.hasFlagEight())
			return false;
		trackedKeys.add(node.key());
		return true;
	}

	public void applyToMoved(ElementKey jDestinationParentKey, ExtrasHolder kj) throws CacheException {
		// Nothing to do when the target lacked flag eight.
		if (trackedKeys == null)
			return;

		for (Iterator iter = trackedKeys.iterator(); iter.hasNext();) {
			ElementKey id = (ElementKey) iter.next();
			ItemNode item = (ItemNode) kj.resolve(new KeyPair(jDestinationParentKey, id));
			item.setFlag8(true);
		}
	}

}
