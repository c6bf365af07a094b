/*
 * Lock visitor for StatsUpdateTransaction: in exclusive mode it returns only the owner's targetId,
 * otherwise null, and it reports LockMode.TARGET for every element.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Adds the target folder to the exclusive locks.
 */
class TargetFilter extends BaseVisitor {
    final StatsUpdateTransaction owner;

    TargetFilter(StatsUpdateTransaction owner) {
        this.owner = owner;
    }

    /**
     * The element is ignored; only the exclusive flag decides the result.
     */
    public ArrayList collectTarget(Element2 dr, boolean exclusive) {
        if (exclusive) {
            ArrayList list = new ArrayList();
            list.add(owner.targetId);
            return list;
        } else {
            return null;
        }
    }

    @Override
    public LockMode getLockMode(Element2 dr) {
        return LockMode.TARGET;
    }

    @Override
    public Collection collectLocks(Element2 dr, boolean exclusive) {
        return collectTarget(dr, exclusive);
    }
}
