package app.ui;

import java.util.Collection;

/**
 * A lock handler for one target element of an operation that changes memberships (adds elements
 * to a folder, trashes or restores them). While locks are collected it marks its target as the
 * operation's TARGET and checks the target as it is before the work (as collectLocks declares): a
 * folder through readStatus, a file through applyVisibility; a failed check fails the operation.
 * After the work (applyTo) it hands a file target to the hook. Subclasses add their checks and call
 * the super methods.
 */
public class MembershipSelector extends BaseVisitor {
	private final ActionHook hook;
	private final ElementKey target;
	private final boolean setDisplayPermissions;

	public MembershipSelector(ActionHook hook, ElementKey target, boolean setDisplayPermissions) {
		this.hook = hook;
		this.target = target;
		this.setDisplayPermissions = setDisplayPermissions;
	}

	public ElementKey getTarget() {
		return target;
	}

	@Override
	public Collection collectLocks(Element2 record, boolean top)
			throws ItemNotTradableException, ItemNotOwnedException, ItemNotFreeException {
		if (record.key().equals(target)) {
			if (record instanceof LinkedFolder) {
				readStatus((LinkedFolder) record);
			} else if (record instanceof FileElement) {
				applyVisibility((FileElement) record);
			}
		}
		return null;
	}

	@Override
	public LockMode getLockMode(Element2 record) {
		return ((Element2) (Object) record).key().equals(target) ? LockMode.TARGET : super.getLockMode(record);
	}

	/**
	 * Checks a target folder; the base accepts every folder.
	 */
	protected void readStatus(LinkedFolder folder)
			throws ItemNotTradableException, ItemNotOwnedException, ItemNotFreeException {
	}

	/**
	 * Checks a target file; the base accepts every file.
	 */
	protected void applyVisibility(FileElement element) throws ItemNotOwnedException, ItemNotFreeException {
	}

	/**
	 * Passes a file target, as the work left it, to the hook.
	 */
	public void applyTo(ElementKey owner, ExtrasHolder holder) throws DuplicateException {
		try {
			Element2 element = holder.resolve(new KeyPair(owner, target));
			if (element instanceof FileElement && hook != null) {
				hook.run((FileElement) element, setDisplayPermissions);
			}
		} catch (ElementException e) {
			throw new DuplicateException(e);
		}
	}
}
