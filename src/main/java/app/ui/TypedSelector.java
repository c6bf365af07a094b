package app.ui;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Like TypeFilter, makes locks for the children of the given types of one folder: when the
 * folder's element comes by, onMatched is told of it and its typed children are locked; without
 * onlyFirst, a first element other than the folder locks the folder itself. Elements are not
 * locked themselves (LockMode.NONE) unless a subclass says otherwise.
 */
public class TypedSelector extends BaseVisitor {

	private final boolean onlyFirst;

	private ElementKey pending;

	private final byte[] types;

	public TypedSelector(ElementKey folderKey, boolean onlyFirst, byte... types) {
		assert folderKey != null;
		this.pending = folderKey;
		this.onlyFirst = onlyFirst;
		this.types = types;
	}

	/** The folder's element came by; its children of the types are locked next. */
	protected void onMatched(Element2 folder) {
	}

	@Override
	public LockMode getLockMode(Element2 record) {
		return LockMode.NONE;
	}

	@Override
	public Collection collectLocks(Element2 record, boolean isTarget) {
		Object element = record;
		if (pending == null) {
			if (!isTarget && element instanceof ItemNode) {
				return childrenOfTypes((ItemNode) element);
			}
			return null;
		}
		if (element instanceof ItemNode && ((ItemNode) element).key().equals(pending)) {
			pending = null;
			onMatched(record);
			return childrenOfTypes((ItemNode) element);
		}
		if (!onlyFirst) {
			ArrayList ids = new ArrayList(1);
			ids.add(pending);
			pending = null;
			return ids;
		}
		return null;
	}

	private Collection childrenOfTypes(ItemNode item) {
		return item.getAccessRights().listByTags(types);
	}
}
