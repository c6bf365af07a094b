package app.ui;

import java.util.Collection;
import java.util.HashSet;

/**
 * Lock handler that notes the owners of the elements a transaction visits. Transaction2 takes
 * them (removeExcluded, without the acting user) to queue the lock notices for the other owners.
 */
public class ExcludingSelector extends BaseVisitor {
	private final HashSet owners = new HashSet();

	public ExcludingSelector() {
	}

	@Override
	public Collection collectLocks(Element2 record, boolean top) {
		Object element = record;
		if (element instanceof Element2) {
			ElementKey owner = ((Element2) element).getRef().getOuterKey();
			if (owner != null) {
				synchronized (owners) {
					owners.add(owner);
				}
			}
		}
		return null;
	}

	/**
	 * The owners noted so far except the given one; the set is emptied.
	 */
	public HashSet removeExcluded(ElementKey self) {
		synchronized (owners) {
			HashSet result = new HashSet(owners);
			owners.clear();
			result.remove(self);
			return result;
		}
	}
}
