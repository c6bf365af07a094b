/*
 * Lock visitor for GroupMemberRepairOp that walks the target member's key pages. The root group
 * yields the last page and each KeyChain yields its next page id; a null id ends the walk. Every
 * element is locked in TARGET mode.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

class RepairTargetCollector extends BaseVisitor {
    final GroupMemberRepairOp owner;

    RepairTargetCollector(GroupMemberRepairOp owner) {
        this.owner = owner;
    }

    @Override
    public Collection collectLocks(Element2 element, boolean root) {
        // root collects the last page of the page list, non root the next page
        ElementKey result = root ? ((GroupElement)element).getEngine().getMember(owner.target).getPageList().getLastPage() :
            ((KeyChain)element).getFirstId();

        if(result != null) {
            ArrayList list = new ArrayList(1);
            list.add(result);

            return list;
        } else {
            return null;
        }
    }

    @Override
    public LockMode getLockMode(Element2 element) {
        return LockMode.TARGET;
    }
}
