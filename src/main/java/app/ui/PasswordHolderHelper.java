package app.ui;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Locks the owner of a password holder so that its friend list can be
 * updated.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
class PasswordHolderHelper extends BaseVisitor {

	final RenameItemOp owner;

	PasswordHolderHelper(RenameItemOp owner) {
		this.owner = owner;
	}

	@Override
	public Collection collectLocks(Element2 element, boolean lockedAlready) {
		if (lockedAlready && ((LinkedFolder) element).getFolderData().hasPassword()) {
			ArrayList rv = new ArrayList(1);
			rv.add(element.getOwnerKey());
			return rv;
		}
		return null;
	}

	@Override
	public LockMode getLockMode(Element2 element) {
		return LockMode.TARGET;
	}
}
