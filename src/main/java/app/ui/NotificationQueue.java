/*
 * Holds notifications awaiting handling, indexed by target and by owner keys, with a set that
 * rejects re-adding a notification already held. enqueue adds batches and tells ReplyHandler
 * listeners which notifications arrived and which targets changed. The remove methods, removeAll
 * and clearAll take notifications out and consume them, then notify listeners with onReady and ask
 * the attached Refresher for a later refresh. Maps and set change under the queue's monitor, while
 * the listener callbacks of enqueue, remove and clearAll run after it is released.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationQueue
{
    public NotificationQueue(final CopyOnWriteList listeners) {
        this.listeners = listeners;
        this.clear();
    }

    /**
     * Swaps in empty structures without consuming what they held, unlike clearAll.
     */
    public void clear() {
        this.pendingByKey = new HashMap();
        this.pendingByPrimary = new HashMap();
        this.seenEvents = new HashSet();
    }

    public void setRefresher(final Refresher refresher) {
        this.refresher = refresher;
    }

    /**
     * Notifications already held are ignored. Listeners get onReplies with the newly added ones,
     * then onList with the changed targets. Each callback is skipped when its list is empty and
     * runs outside the lock.
     */
    public void enqueue(final List list) {
        NotificationQueue.log.debug("Adding {} notifications", Integer.valueOf(list.size()));
        final ArrayList changedTargets = new ArrayList(list.size());
        final ArrayList added = new ArrayList<Notification>(list.size());
        synchronized (this) {
            for (final Notification notification : (List<Notification>) list) {
                if (this.tryAdd(notification, changedTargets)) {
                    added.add(notification);
                }
            }
        }
        if (added.size() > 0) {
            final Notification[] array = (Notification[]) added.toArray(new Notification[added.size()]);
            for (final ReplyHandler replyHandler : (Iterable<ReplyHandler>) this.listeners) {
                replyHandler.onReplies(array);
            }
        }
        if (changedTargets.size() > 0) {
            for (final ReplyHandler replyHandler : (Iterable<ReplyHandler>) this.listeners) {
                replyHandler.onList(changedTargets);
            }
        }
    }

    /**
     * seenEvents decides acceptance; a known notification returns false and touches neither map.
     * An accepted one is indexed under each owner except the last, and under its target.
     */
    private synchronized boolean tryAdd(final Notification notification, final ArrayList list) {
        if (this.seenEvents.add(notification)) {
            final ElementKey[] owners = notification.getOwners();
            for (int i = 0; i < owners.length - 1; ++i) {
                this.addToMap(this.pendingByKey, owners[i], notification);
            }
            if (this.addToMap(this.pendingByPrimary, notification.getTarget(), notification)) {
                list.add(notification.getTarget());
            }
            return true;
        }
        return false;
    }

    /**
     * The result of appending into a new array one longer is put back. Returns true for a new key
     * or a timed notification; a second untimed notification for target T returns false, so T is
     * not reported as changed again.
     */
    private boolean addToMap(final HashMap hashMap, final ElementKey elementKey, final Notification notification) {
        final Notification[] array = (Notification[]) hashMap.get(elementKey);
        if (array == null) {
            hashMap.put(elementKey, new Notification[] { notification });
            return true;
        }
        hashMap.put(elementKey, ArrayUtils.appendItem(array, notification, new Notification[array.length + 1]));
        return notification.isTimed();
    }

    public synchronized boolean hasKey(final ElementKey elementKey) {
        return this.pendingByKey.containsKey(elementKey) || this.pendingByPrimary.containsKey(elementKey);
    }

    /**
     * Target-indexed notifications come first, then owner-indexed ones. Returns null when neither
     * map has the key, and the stored array itself when only one has it.
     */
    public synchronized Notification[] getPending(final ElementKey elementKey) {
        final Notification[] primary = (Notification[]) this.pendingByPrimary.get(elementKey);
        final Notification[] byKey = (Notification[]) this.pendingByKey.get(elementKey);
        if (primary == null) {
            return byKey;
        }
        if (byKey == null) {
            return primary;
        }
        return ArrayUtils.concat(primary, byKey, new Notification[primary.length + byKey.length]);
    }

    /**
     * The array is taken out first, then a shorter one is put back if the notification was among
     * others. Nothing is put back if it was the only element, and the original array if it was
     * absent. Example: [a, b] minus b leaves [a], and [b] minus b drops the key.
     */
    private synchronized void removeFromMap(final HashMap hashMap, final ElementKey elementKey, final Notification notification) {
        final Notification[] array = (Notification[]) hashMap.remove(elementKey);
        if (array != null) {
            final int index = ArrayUtils.indexOf(array, notification);
            if (index >= 0) {
                if (array.length > 1) {
                    hashMap.put(elementKey, (Notification[]) ArrayUtils.removeIndex(array, index, new Notification[array.length - 1]));
                }
            }
            else {
                hashMap.put(elementKey, array);
            }
        }
    }

    /**
     * Each timed notification counts once, and all untimed ones for a target count together as
     * one. Example: [untimed, timed, untimed, timed] gives 3. Owner-indexed entries are not
     * counted.
     */
    public synchronized int size() {
        int n = 0;
        for (final Notification[] array : (Collection<Notification[]>) this.pendingByPrimary.values()) {
            boolean b = false;
            for (final Notification notification : array) {
                if (notification.isTimed()) {
                    ++n;
                }
                else {
                    if (!b) {
                        ++n;
                    }
                    b = true;
                }
            }
        }
        return n;
    }

    public synchronized void forEachEvent(final ResponseListener responseListener) {
        final RequestDispatcher requestDispatcher = new RequestDispatcher(this, responseListener);
        // Iterating a shallow clone keeps the loop intact even if dispatching changes
        // pendingByPrimary on this thread, which already holds the lock.
        final HashMap hashMap = (HashMap)this.pendingByPrimary.clone();
        for (final Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            requestDispatcher.dispatchAll((ElementKey)entry.getKey(), (Notification[])entry.getValue());
        }
    }

    public synchronized void forEachEventIn(final ResponseListener responseListener, final ArrayList list) {
        final RequestDispatcher requestDispatcher = new RequestDispatcher(this, responseListener);
        for (final ElementKey elementKey : (ArrayList<ElementKey>) list) {
            final Notification[] array = (Notification[]) this.pendingByPrimary.get(elementKey);
            if (array != null) {
                requestDispatcher.dispatchAll(elementKey, array);
            }
        }
    }

    /**
     * Removals drop a key rather than leave an empty array, so index 0 always exists. The result
     * has one notification per target.
     */
    public synchronized Notification[] getFirstEvents() {
        final Notification[] array = new Notification[this.pendingByPrimary.size()];
        int n = 0;
        for (final Notification[] array2 : (Collection<Notification[]>) this.pendingByPrimary.values()) {
            array[n++] = array2[0];
        }
        return array;
    }

    /**
     * Every queued notification, target by target.
     */
    public synchronized Notification[] getNotifications() {
        final ArrayList all = new ArrayList();
        // Only the target index is read; a notification reachable only through pendingByKey is not
        // returned.
        for (final Notification[] array : (Collection<Notification[]>) this.pendingByPrimary.values()) {
            all.addAll(Arrays.asList(array));
        }
        return (Notification[]) all.toArray(new Notification[all.size()]);
    }

    /**
     * Removes every notification for the target, timed ones included.
     */
    public void removeKey(final ElementKey elementKey, final boolean dropByKey) {
        this.remove(elementKey, null, dropByKey, true);
    }

    /**
     * dropByKey also drops the pendingByKey entry; removeTimed lets timed notifications be removed. Returns whether
     * anything changed.
     */
    public boolean remove(final ElementKey elementKey, final Notification notification, final boolean dropByKey, final boolean removeTimed) {
        boolean changed = false;
        synchronized (this) {
            // With a specific notification, only that one leaves the target's array, and the key
            // goes when it was the last.
            if (notification != null) {
                // Timed notifications are kept unless removeTimed is set.
                if (notification.isTimed() && !removeTimed) {
                    return false;
                }
                final Notification[] primary = (Notification[]) this.pendingByPrimary.get(elementKey);
                if (ArrayUtils.contains(primary, notification)) {
                    changed = true;
                    if (primary.length > 1) {
                        this.pendingByPrimary.put(elementKey, ArrayUtils.removeItem(primary, notification, new Notification[primary.length - 1]));
                    }
                    else {
                        this.pendingByPrimary.remove(elementKey);
                    }
                    this.release(notification);
                }
            }
            else {
                // Without one, each untimed notification is released, or every one when
                // removeTimed is set.
                final Notification[] primary = (Notification[]) this.pendingByPrimary.get(elementKey);
                if (primary != null) {
                    int n = 0;
                    final ArrayList kept = new ArrayList();
                    for (final Notification queued : primary) {
                        if (!queued.isTimed() || removeTimed) {
                            ++n;
                            this.release(queued);
                            changed = true;
                        }
                        else {
                            kept.add(queued);
                        }
                    }
                    // The target is dropped only when every notification was released; otherwise
                    // its array is replaced by the notifications that were kept.
                    if (n == primary.length) {
                        this.pendingByPrimary.remove(elementKey);
                    }
                    else if (n > 0) {
                        this.pendingByPrimary.put(elementKey, (Notification[]) kept.toArray(new Notification[kept.size()]));
                    }
                }
            }
            // Each notification under the owner key is unindexed everywhere and marked consumed.
            if (dropByKey) {
                assert notification == null;
                final Notification[] byKey = (Notification[]) this.pendingByKey.remove(elementKey);
                if (byKey != null) {
                    this.removeInternal(byKey);
                    changed = true;
                }
            }
        }
        if (changed) {
            this.notifyListeners();
            this.notifyRefresher();
        }
        return changed;
    }

    /**
     * pendingByKey and seenEvents lose the notification only if consume() leaves it consumed.
     * Otherwise enqueue keeps rejecting it. Callers take it off pendingByPrimary themselves.
     */
    private void release(final Notification notification) {
        notification.consume();
        if (notification.isConsumed()) {
            final ElementKey[] owners = notification.getOwners();
            for (int i = 0; i < owners.length - 1; ++i) {
                this.removeFromMap(this.pendingByKey, owners[i], notification);
            }
            this.seenEvents.remove(notification);
        }
    }

    /**
     * Only the refresher is told, not the listeners.
     */
    public synchronized void removeAll(final Notification[] array) {
        this.removeInternal(array);
        this.notifyRefresher();
    }

    /**
     * Walks every owner, including the last one tryAdd skips; removeFromMap puts back unchanged
     * any array lacking the notification.
     */
    private synchronized void removeInternal(final Notification[] array) {
        for (final Notification notification : array) {
            for (final ElementKey elementKey : notification.getOwners()) {
                this.removeFromMap(this.pendingByKey, elementKey, notification);
            }
            this.removeFromMap(this.pendingByPrimary, notification.getTarget(), notification);
            this.seenEvents.remove(notification);
            notification.markConsumed();
        }
    }

    /**
     * Listeners and refresher are notified even when nothing was held.
     */
    public void clearAll() {
        synchronized (this) {
            if (!this.seenEvents.isEmpty()) {
                this.pendingByPrimary.clear();
                this.pendingByKey.clear();
                for (final Notification notification : (HashSet<Notification>) this.seenEvents) {
                    notification.markConsumed();
                }
                this.seenEvents.clear();
            }
        }
        this.notifyListeners();
        this.notifyRefresher();
    }

    /**
     * Via Refresher.scheduleRefreshLater this asks for a ROOT_SEVEN_ZERO refresh 60000 ms ahead;
     * before setRefresher it does nothing.
     */
    private void notifyRefresher() {
        if (this.refresher != null) {
            this.refresher.scheduleRefreshLater();
        }
    }

    private void notifyListeners() {
        if (this.listeners != null) {
            for (final ReplyHandler replyHandler : (Iterable<ReplyHandler>) this.listeners) {
                replyHandler.onReady();
            }
        }
    }

    public synchronized boolean isNotEmpty() {
        return !this.pendingByPrimary.isEmpty();
    }

    /**
     * Looks up pendingByPrimary, the target index; null when the target has nothing pending.
     */
    public synchronized Notification[] getByKey(final ElementKey elementKey) {
        return (Notification[]) this.pendingByPrimary.get(elementKey);
    }

    /**
     * Fetches only for targets with pending notifications. On a security error, ReleaseListener
     * drops that key's notifications.
     */
    public void subscribe(final KeyPair keyPair, final ElementKey elementKey) {
        if (this.getByKey(elementKey) != null) {
            Services2.getManager().getDispatcher().fetch(null, keyPair, new ReleaseListener(this, elementKey));
        }
    }

    private static final Logger log;
    private Refresher refresher;
    /**
     * Notifications accepted and not yet fully released; enqueue ignores any already here.
     */
    private HashSet seenEvents;
    /**
     * Owner key to notifications, indexed by each owner except a notification's last.
     */
    private HashMap pendingByKey;
    private HashMap pendingByPrimary;
    private CopyOnWriteList listeners;

    static {
        log = LoggerFactory.getLogger(NotificationQueue.class);
    }
}
