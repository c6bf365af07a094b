/*
 * Locks one target key, then runs a hook the first time that key is visited. The first
 * collectLocks call, whatever element it gets, returns the target as the only lock. Later calls
 * lock nothing and call onTarget once, when an element with the target key arrives. All failures
 * are ignored, and mergeKey substitutes the parent key when one was given.
 */
package app.ui;

import java.util.Collection;
import java.util.Collections;

public class TargetOnce extends BaseVisitor {

    private boolean done;
    private boolean started;
    private ElementKey parent;
    private ElementKey target;

    public TargetOnce(ElementKey target) {
        this(null, target);
    }

    public TargetOnce(ElementKey parent, ElementKey target) {
        this.parent = parent;
        this.target = target;
        this.started = false;
        this.done = false;
    }

    @Override
    public Collection collectLocks(Element2 element, boolean isTarget) throws ItemNotTradableException, ItemNotOwnedException {
        // started separates the first call, which asks for the lock, from later calls; done limits
        // onTarget to one call.
        if (started) {
            if (!done && element.key().equals(target)) {
                onTarget(element);
                done = true;
            }
            return null;
        } else {
            started = true;
            return Collections.singletonList(target);
        }
    }

    /**
     * Does nothing here; subclasses may override it to act on the target and throw the declared
     * exceptions.
     */
    protected void onTarget(Element2 element) throws ItemNotTradableException, ItemNotOwnedException {
    }
    
    /**
     * Every failure is ignored.
     */
    @Override
    public void fail(ElementException e) throws ElementException {
    }

    @Override
    public ElementKey mergeKey(ElementKey sought, ElementKey found) {
        return parent == null ? sought : parent;
    }
}
