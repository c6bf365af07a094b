/*
 * Visitor that ResolveOp.addHandlers registers, reading the op's key pair through the outer field.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Lock policy for ResolveOp: locks the inner key of the resolved pair.
 */
class KeyResolverHelper extends BaseVisitor {

    final ResolveOp outer;

    KeyResolverHelper(ResolveOp self) {
        outer = self;
    }

    @Override
    public Collection collectLocks(Element2 target, boolean root) {
        // Only the root element yields a lock, the inner key; other elements get null, not an
        // empty list.
        if (root) {
            ArrayList result = new ArrayList();
            result.add(outer.key.getInnerKey());
            return result;
        }
        return null;
    }

    @Override
    public ElementKey mergeKey(ElementKey o, ElementKey n) {
        // Both arguments are ignored: merging always yields the outer key of the op's pair.
        return outer.key.getOuterKey();
    }

    @Override
    public LockMode getLockMode(Element2 target) {
        return LockMode.NONE;
    }

}
