/*
 * Visitor used by ThumbnailOperation. It requests a LOCK on each element it visits. While locks
 * are collected, it stores the keys of the item's meta-type access-rights children in the owner's
 * lockedNames, which getExtraKeys later reads. Failures for deleted or never-existing elements are
 * ignored; any other ElementException is rethrown.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

class LockTask extends BaseVisitor {

    final ThumbnailOperation owner;

    LockTask(ThumbnailOperation owner) {
        this.owner = owner;
    }

    /**
     * Records the keys on the owner and returns null rather than a collection.
     */
    public ArrayList lockFiles(Element2 element, boolean flag) {
        ItemNode item = (ItemNode) element;
        this.owner.lockedNames = item.getAccessRights().listByTags(TypeCodes.metaTypes);
        return null;
    }

    @Override
    public void fail(ElementException error) throws ElementException {
        if ((error instanceof ElementDeletedException) || (error instanceof ElementNeverExistedException)) {
        } else
            throw error;
    }

    @Override
    public LockMode getLockMode(Element2 element) {
        return LockMode.LOCK;
    }

    @Override
    public Collection collectLocks(Element2 element, boolean flag) {
        return lockFiles(element, flag);
    }
}
