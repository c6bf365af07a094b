/*
 * Locks children of chosen type tags, starting from one pending element. While pending is set,
 * visiting that element clears it and locks its children of those types. Visiting another element
 * locks the pending key itself and clears it when onlyFirst is false; with onlyFirst true it keeps
 * waiting and locks nothing. Once pending is cleared, every non-target ItemNode locks its children
 * of those types, and targets lock nothing.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Make locks only for the given types of children and for pending entries.
 */
public class TypeFilter extends BaseVisitor {

    private final boolean onlyFirst;
    private ElementKey pending;
    private final byte[] types;

    public TypeFilter(ElementKey pendingId, boolean onlyFirst, byte... types) {
        assert (pendingId != null);
        this.pending = pendingId;
        this.types = types;
        this.onlyFirst = onlyFirst;
    }

    @Override
    public LockMode getLockMode(Element2 element) {
        return LockMode.NONE;
    }

    @Override
    public void fail(ElementException e) throws ElementException {
        throw e;
    }

    @Override
    public Collection collectLocks(Element2 element, boolean isTarget) {
        // With onlyFirst false, a first visit of an element X other than pending P returns [P]. A
        // later non-target visit of P, now that pending is null, returns P's typed children.
        if (pending == null) {
            if (!isTarget && (element instanceof ItemNode)) {
                return childrenOfTypes((ItemNode) element);
            } else {
                return null;
            }
        }
        if (element.key().equals(pending)) {
            pending = null;
            // The cast assumes the pending element is an ItemNode.
            return childrenOfTypes((ItemNode) element);
        } else {
            if (!onlyFirst) {
                ArrayList ids = new ArrayList(1);
                ids.add(pending);
                pending = null;
                return ids;
            }
            return null;
        }
    }

    private Collection childrenOfTypes(ItemNode item) {
        ChildSet items = item.getAccessRights();
        // The tags are the varargs given to the constructor.
        return items.listByTags(types);
    }
}
