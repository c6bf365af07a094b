/*
 * Callbacks a ClearanceClimber uses to report to its owner: a record found for a target, and the
 * climber finishing.
 */
package app.ui;

public abstract class ShareObserver {

    public abstract void onRecordAdded(ElementKey owner, KeyPair token,
            ElementKey parent, ElementKey target, Key2 key);

    public abstract void onClearanceChanged(ClearanceClimber sc,
            ElementKey processed);

}
