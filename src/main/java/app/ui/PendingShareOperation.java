/*
 * Runs one share of a set of ACL entries under a parent key. dispatch records each entry in the
 * ShareRegistry and starts a ClearanceClimber (with this as its observer) for every new or changed
 * entry. Each climber reports back through onClearanceChanged, and check calls the callback once
 * after the last climber has been removed.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class PendingShareOperation extends ShareObserver {
    private KeyPair pair;
    private ShareRegistry registry;
    private ElementKey key;
    private Collection pending;
    private ShareCallback callback;
    private boolean notified = false;
    /**
     * Climbers still running; its monitor also guards notified.
     */
    private LinkedList climbers;

    /**
     * Create a new share operation
     */
    public PendingShareOperation(KeyPair token, ShareRegistry db, ElementKey parentKey,
            Collection entries, ShareCallback cb) {
        this.pair = token;
        this.registry = db;
        this.key = parentKey;
        this.pending = entries;
        this.callback = cb;
        climbers = new LinkedList();
    }

    public void execute() {
        // With nothing pending, the callback is invoked directly, without going through check or
        // setting notified.
        if (pending.isEmpty()) {
            if (callback != null) {
                callback.onComplete(pair.getInnerKey());
            }
        } else {
            dispatch(key, pending);
        }
    }

    private void dispatch(ElementKey parentKey, Collection newEntries) {
        if (newEntries.isEmpty()) {
            check();
            return;
        }
        final ArrayList l = new ArrayList(newEntries.size());
        synchronized (climbers) {
            for (Iterator it = newEntries.iterator(); it.hasNext();) {
                AclEntry shareScale = (AclEntry) it.next();
                // putSlot returns the entry previously stored for the principal; an identical
                // entry needs no new climber.
                AclEntry prev = registry.putSlot(shareScale.getPrincipal(),
                        shareScale);

                if (prev == null || !prev.equals(shareScale)) {
                    ClearanceClimber climber = new ClearanceClimber(this, pair,
                            parentKey, shareScale);
                    l.add(climber);
                    climbers.addLast(climber);
                }
            }
        }
        // When every entry was unchanged, no climber will report back, so completion is checked
        // here.
        if (l.isEmpty()) {
            check();
        } else {
            // Climbers start only after all of them have been added to climbers, so one that
            // finishes early cannot leave the list empty while others are still unregistered.
            for (Iterator iter = l.iterator(); iter.hasNext();) {
                ClearanceClimber climber = (ClearanceClimber) iter.next();
                climber.start();
            }
        }
    }

    /**
     * Completion fires once, when the climber list is empty. notified blocks a second completion.
     */
    private void check() {
        boolean done;
        synchronized (climbers) {
            done = climbers.isEmpty() && !notified;
            if (done) {
                assert !notified;
                notified = true;
            }
        }
        // The callback runs outside the lock.
        if (done && callback != null) {
            callback.onComplete(pair.getInnerKey());
        }
    }

    @Override
    public void onRecordAdded(ElementKey owner, KeyPair token,
            ElementKey parent, ElementKey target, Key2 key) {
        registry.addRecord(target, token, owner, key);

    }

    @Override
    public void onClearanceChanged(ClearanceClimber climber, ElementKey processed) {

        synchronized (climbers) {
            // The climber is removed before check, so the last climber to report brings the list
            // to empty and triggers completion.
            boolean result = climbers.remove(climber);
            assert result;
        }
        check();
    }

}
