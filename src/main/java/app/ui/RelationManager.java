/*
 * Turns relation lists from the server into local state and follow-up actions for one local key.
 * applyPendLists clears everything and replays each PendingList. applyPends runs processPends on a
 * batch, then signals onSyncStart to listeners. Under the manager's lock, processPends skips
 * relations unchanged since lastPends and removes their old index entries. Depending on the local
 * side's state it then starts an action, records the relation in relations, or records it in
 * pendingIndex. Relations added to relations are reported to each listener through onSyncResult
 * after the lock is released.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RelationManager {
    private static final Logger log = LoggerFactory.getLogger(RelationManager.class);

    /**
     * Relations that call for a decision or display on the local side; size reports this index.
     */
    private RelationIndex relations;
    /**
     * Relations where the local side is connected and the other side is still UNDECIDED.
     */
    private RelationIndex pendingIndex;
    /**
     * The last version processed of each pair, keyed by PairKey and used to skip unchanged
     * relations. It is read and written under the manager's lock.
     */
    private HashMap lastPends;
    private CopyOnWriteList listeners;
    private ElementKey localKey;

    public RelationManager(SyncCallback2 origin, ElementKey localKey) {
        this.localKey = localKey;
        listeners = new CopyOnWriteList();
        relations = new RelationIndex();
        pendingIndex = new RelationIndex();
        lastPends = new HashMap();
        if (origin != null)
            listeners.add(origin);
    }

    public void applyPendLists(PendingList[] pends) throws NotLoggedInException {
        // The indexes rely on their own synchronization. lastPends is cleared under the manager's
        // lock because processPends uses it there.
        relations.clear();
        pendingIndex.clear();
        synchronized (this) {
            lastPends.clear();
        }
        // Each non-empty list triggers its own onSyncStart through applyPends, and one more
        // follows at the end.
        if (pends != null)
            for (PendingList list : pends)
                applyPendCollection(list.getPends());
        notifyListeners();
    }

    public void applyPendCollection(Collection collection) throws NotLoggedInException {
        applyPends((Relation[]) collection.toArray(new Relation[collection.size()]));
    }

    public void applyPends(Relation... pends) throws NotLoggedInException {
        // A null or empty batch changes nothing and sends no notification.
        if (pends != null && pends.length > 0) {
            processPends(pends);
            notifyListeners();
        }
    }

    private void processPends(Relation... pends) throws NotLoggedInException {
        ArrayList toNotify = new ArrayList();
        synchronized (this) {
            for (Relation pend : pends) {
                // Keyed by the unordered pair, so an update seen from either direction matches the
                // stored version.
                PairKey pairKey = new PairKey(pend);
                Relation existingPend = (Relation) lastPends.get(pairKey);
                // skip relations that are unchanged since the last pass
                if (existingPend != null && existingPend.sameAs(pend))
                    continue;
                // Resolves to the local key when it is a party, else to the relation's container
                // key. When neither exists, the result is null, which is logged and the relation
                // skipped.
                ElementKey me = pend.resolveKey(localKey);
                if (me == null)
                    log.error("Null me: " + me + ", " + localKey + ", " + pend, new Exception());
                else {
                    // Old entries for this pair are removed first. A relation that reaches no
                    // branch below ends up in no index and not in lastPends.
                    pendingIndex.removeEntry(pend, pairKey, me);
                    relations.removeEntry(pend, pairKey, me);
                    lastPends.remove(pairKey);

                    // Relations confirmed from me's side, or open on both sides, are dropped
                    // without a lastPends entry.
                    if (pend.isConfirmedWith(me) || pend.isBothPending()) {
                        continue;
                    }

                    // When the other side declines, the action depends on which key is type 12 or
                    // 13. If it is the other key, a MoveAction with a no-op dispatcher is watched
                    // and all entries between me and that key are cleared. If it is me, an admin
                    // fetches the element for its ref. Otherwise a TargetListMessage is watched.
                    if (pend.isDeclinedBy(me)) {
                        ElementKey other = pend.other(me);
                        ElementKey ref = pend.refOf(me);
                        if (other.isTypeTwelveOrThirteen()) {
                            MoveAction moveAction = new MoveAction(Services2.getConfig().getAccount(), other);
                            moveAction.setDispatcher(new NoOpCallback());
                            moveAction.watch();
                            relations.removeAll(me, other);
                            pendingIndex.removeAll(me, other);
                        } else if (me.isTypeTwelveOrThirteen()) {
                            Membership membership = Services2.getConfig().getAccount().getMember(me);
                            if (membership != null && membership.getRole() == GroupRole.GROUP_ADMIN) {
                                // The admin's side is expected to carry a ref here, because it
                                // goes into the KeyPair that is fetched.
                                assert ref != null;
                                Services2.getManager().getDispatcher().fetch(null, new KeyPair(me, ref),
                                        new InviteCallback(this, membership, pend, me, other));
                            }
                        } else {
                            try {
                                TargetListMessage tlm = new TargetListMessage(
                                        Services2.getConfig().getAccount().getReadView(), other);
                                tlm.watch();
                            } catch (ElementException e) {
                                log.error("Target list message failed: " + pend, e);
                                // On failure the pair is not stored in lastPends, so the same
                                // relation is processed again on the next pass.
                                continue;
                            }
                        }
                        lastPends.put(pairKey, pend);
                        continue;
                    } else if (pend.wantsOther(me)) {
                        ElementKey other = pend.other(me);
                        if (other.isTypeTwelveOrThirteen()) {
                            new AcceptTransaction(other, pend.refOf(other), null).watch();
                        } else if (me.isTypeTwelveOrThirteen()) {
                            requestJoin(me, pend.refOf(me));
                        } else {
                            try {
                                new ResolveOp(Services2.getConfig().getAccount(),
                                        new KeyPair(other, pend.refOf(other))).watch();
                            } catch (ElementException ex) {
                                log.error("Resolve failed: " + pend, ex);
                                continue;
                            }
                        }
                        lastPends.put(pairKey, pend);
                    } else if (pend.isUndecided(me)) {
                        // An undecided relation on a type 12 or 13 key is listed only when the
                        // account's membership of that key allows INVITE_MEMBERS. It is recorded
                        // in lastPends either way.
                        if (me.isTypeTwelveOrThirteen()) {
                            Membership membership = Services2.getConfig().getAccount().getMember(me);
                            if (membership != null && membership.getRole().allows(Permission.INVITE_MEMBERS)) {
                                relations.addEntry(me, pairKey, pend);
                                toNotify.add(pend);
                            }
                        } else {
                            relations.addEntry(me, pairKey, pend);
                            toNotify.add(pend);
                        }
                        lastPends.put(pairKey, pend);
                    } else if (pend.isConnectedTo(me) && localKey.equals(pend.getCreator())) {
                        relations.addEntry(me, pairKey, pend);
                        toNotify.add(pend);
                        lastPends.put(pairKey, pend);
                    } else if (pend.isAwaitingReply(me)) {
                        // Awaiting-reply relations go to pendingIndex with no listener notice and
                        // no lastPends entry, so they are processed again each time they arrive.
                        pendingIndex.addEntry(me, pairKey, pend);
                    }
                }
            }
        }
        // Runs after the lock is released. Each listener gets one onSyncResult per relation added
        // to relations above.
        Iterator it = toNotify.iterator();
        while (it.hasNext()) {
            Relation pend = (Relation) it.next();
            Iterator listenerIt = listeners.iterator();
            while (listenerIt.hasNext()) {
                SyncCallback2 listener = (SyncCallback2) listenerIt.next();
                ElementKey pendKey = pend.resolveKey(localKey);
                listener.onSyncResult(pendKey, pend);
            }
        }
    }

    private void requestJoin(ElementKey me, ElementKey ref) {
        // Fetches the element for me and its ref; PendingCallback then watches a
        // ConfirmTransaction for it.
        Services2.getManager().getDispatcher().fetch(null, new KeyPair(me, ref), new PendingCallback(this));
    }

    private void notifyListeners() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            SyncCallback2 listener = (SyncCallback2) it.next();
            listener.onSyncStart();
        }
    }

    public RelationIndex getRelations() {
        return relations;
    }

    public void addListener(SyncCallback2 listener) {
        listeners.add(listener);
    }

    public void removeListener(SyncCallback2 listener) {
        listeners.remove(listener);
    }

    public RelationIndex getPendingIndex() {
        return pendingIndex;
    }

    public int size() {
        return relations.size();
    }

    public ElementKey getKey() {
        return localKey;
    }

    public void refresh(ElementKey gk) {
        // | makes both removals run. Listeners hear onSyncStart only when something was removed.
        if (relations.removeAll(localKey, gk) | pendingIndex.removeAll(localKey, gk))
            notifyListeners();
    }
}
