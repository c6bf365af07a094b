package app.ui;

import java.util.ArrayList;
import java.util.Collection;

class MembershipTargetCollector extends BaseVisitor {
    final MembershipOp owner;

    MembershipTargetCollector(MembershipOp owner) {
        this.owner = owner;
    }

    /**
     * Root: returns each distinct role id, then all member keys. Otherwise: records a PageEntry's
     * owner key in originalRoles for MembershipOp.performWork and locks nothing more.
     */
    @Override
    public Collection collectLocks(Element2 element, boolean root) {
        // the root collects the roles and the member keys, other elements record their original role
        if(root) {
            ArrayList result = new ArrayList(owner.keyToRole.size());

            for(ElementKey target : (Collection<ElementKey>)owner.keyToRole.values()) {
                // don't add the same role id multiple times
                if(!result.contains(target)) result.add(target);
            }

            // Member keys are appended without the duplicate check used for roles.
            result.addAll(owner.keyToRole.keySet());

            return result;
        } else {
            if(element instanceof PageEntry) {
                PageEntry entry = (PageEntry)element;
                owner.originalRoles.put(entry.key(), entry.getMemberKey());
            }

            return null;
        }
    }

    @Override
    public LockMode getLockMode(Element2 element) {
        // Only key chains are locked as targets.
        return element instanceof KeyChain ? LockMode.TARGET : LockMode.NONE;
    }
}
