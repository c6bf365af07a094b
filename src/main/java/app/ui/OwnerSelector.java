package app.ui;

import java.util.Collection;

/**
 * Lock collector for one source element of a copy: it locks the source and then its children of
 * the given key types, level by level.
 */
public class OwnerSelector extends BaseVisitor {

	private final KeyPair target;

	private final byte[] types;

	/**
	 * @param target the element to copy
	 * @param types the key types of the children that are copied with it
	 */
	public OwnerSelector(KeyPair target, byte... types) {
		this.target = target;
		this.types = types;
	}

	/**
	 * The element to copy.
	 */
	public KeyPair getTarget() {
		return target;
	}

	/**
	 * For a folder in the copied tree, the keys of its children of the copied types.
	 */
	@Override
	public Collection collectLocks(Element2 record, boolean top) {
		Object element = record;
		if (element instanceof AbstractNode) {
			return ((AbstractNode) element).listChildren(false, types);
		}
		return null;
	}

	/**
	 * Keys of the copied types are significant on their own.
	 */
	@Override
	public boolean matches(ElementKey key) {
		return key.matchesAnyType(types);
	}
}
