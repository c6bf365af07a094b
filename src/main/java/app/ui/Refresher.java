/*
 * Collects refresh requests and runs them on the OverdueWatcher scheduler. Callers add keys
 * through scheduleRefresh or scheduleRefreshAt. run takes the accumulated keys and has one reused
 * SubscriptionManager submit consumptions and, on a full refresh, re-deliver subscription
 * settings. It then feeds newly collected actions into the NotificationQueue. The queue calls back
 * through scheduleRefreshLater after removals, a heartbeat forces a full refresh every ten
 * minutes, and dispose hands the job to a DisposeTask and stops further runs.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Refresher implements Runnable
{
    public Refresher(final Project rootElement, final ChatRoom feed, final NotificationQueue mNotificationQueue) {
        this.isDisposed = false;
        this.rootElement = rootElement;
        this.feed = feed;
        this.refreshAt = Long.MAX_VALUE;
        this.mNotificationQueue = mNotificationQueue;
        this.mNotificationQueue.setRefresher(this);
        this.peerRefreshes = new HashSet();
        // refreshAt starts at Long.MAX_VALUE so the first request always schedules a run.
        OverdueWatcher.INSTANCE.scheduleDelayed(7000L, new RefreshHeartbeat(this));
    }

    public void requestRefresh() {
        this.scheduleRefresh(ElementKey.ROOT_SEVEN_ZERO);
    }

    @Override
    public void run() {
        if (this.isDisposed) {
            return;
        }
        // Null means nothing is pending, for example when an extra scheduled run finds the keys
        // already taken.
        final HashSet tobeRefreshed = this.takePendingKeys();
        if (tobeRefreshed == null) {
            return;
        }
        // Kept whole because markers are stripped below, so a failed run restores exactly what was
        // requested.
        final HashSet requestedKeys = new HashSet(tobeRefreshed);
        Refresher.log.debug("-------Running refresher-------");
        this.feed = this.feed.copy();
        final PairSender pairSender = new PairSender(SharedProxyManager.getInstance());
        try {
            final SubscriptionManager pendingJob = this.getOrCreateJob(pairSender);
            // ROOT_NINE marks a full refresh; both markers are removed so the remaining keys can
            // serve as a filter.
            final boolean remove = tobeRefreshed.remove(ElementKey.ROOT_NINE);
            tobeRefreshed.remove(ElementKey.ROOT_SEVEN_ZERO);
            // DisposeTask takes the same monitor, so a disposal flush cannot interleave with these
            // submissions.
            synchronized (pendingJob) {
                if (remove) {
                    if (this.rootElement.getSettings().getMetadata() == null) {
                        pendingJob.resetAll();
                        final Subscription2 notificationSettings = this.rootElement.getNotificationSettings();
                        this.rootElement.getSettings().setMetadata(notificationSettings);
                        this.rootElement.save();
                    }
                    this.deliverRefresh(pairSender, this.rootElement.getNotificationSettings(), pendingJob);
                }
                // Filter example: {ROOT_SEVEN_ZERO, K} collects for {K}, while {ROOT_SEVEN_ZERO}
                // alone or any set containing ROOT_NINE passes null.
                pendingJob.submitConsumptions(pairSender, this.feed.getKeyCache());
                // A full refresh collects everything, otherwise only the keys that were requested
                this.mNotificationQueue.enqueue(pendingJob.collectNewActions(this.feed, !remove && !tobeRefreshed.isEmpty() ? tobeRefreshed : null, remove, pairSender));
            }
        }
        catch (ChainedIOException ex) {
            // Keys go back to the pending set and the run retries itself in 30000 ms.
            this.restorePendingKeys(requestedKeys);
            OverdueWatcher.INSTANCE.scheduleDelayed(30000L, this);
        }
        catch (NotLoggedInException ex) {
        }
        catch (SerializableException ex) {
            Refresher.log.error("NotificationRefresher.doRun: SerializableException", ex);
            this.restorePendingKeys(requestedKeys);
            OverdueWatcher.INSTANCE.scheduleDelayed(30000L, this);
            return;
        }
        catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            return;
        }
        finally {
            pairSender.shutdown();
        }
    }
    
    /**
     * Resetting refreshAt lets the next request schedule a fresh run.
     */
    private synchronized HashSet takePendingKeys() {
        this.refreshAt = Long.MAX_VALUE;
        final HashSet peerRefreshes = this.peerRefreshes;
        this.peerRefreshes = null;
        return peerRefreshes;
    }
    
    /**
     * Merges keys from a failed run back into the pending set so the retry refreshes them.
     */
    private synchronized void restorePendingKeys(final HashSet keys) {
        if (this.peerRefreshes == null) {
            this.peerRefreshes = new HashSet();
        }
        this.peerRefreshes.addAll(keys);
    }
    
    /**
     * Builds the wanted subscriptions from a fresh feed copy's owner key, member ids and remote
     * ids, and passes them to the job.
     */
    private void deliverRefresh(final RefreshContext refreshContext, final Subscription2 subscription, final SubscriptionManager subscriptionManager) throws InterruptedException, ChainedIOException, SerializableException {
        this.feed = this.feed.copy();
        final EncryptedSignature keyCache = this.feed.getKeyCache();
        subscriptionManager.updateSubscriptions(refreshContext, this.collectChanges(subscription, this.feed.getOwnerKey(), this.feed.collectMemberIds(), this.feed.getRemoteIds()), keyCache);
    }
    
    /**
     * Remote ids act as friends and member ids as groups, and each gets file and comment entries
     * when its rule allows. Because entries compare by target and scope, a key allowed as both
     * yields one entry.
     */
    private HashSet collectChanges(final Subscription2 subscription, final ElementKey ownerKey, final Collection groupKeys, final Collection friendKeys) {
        final HashSet<NotificationEntry> set = new HashSet<NotificationEntry>();
        for (final ElementKey friendKey : (Collection<ElementKey>) friendKeys) {
            if (subscription.getFriendsFilesRule().allows(friendKey)) {
                set.add(new NotificationEntry(friendKey, friendKey, ActionScope.NEW_FILE_IN_ANY_SUBFOLDER));
            }
        }
        for (final ElementKey groupKey : (Collection<ElementKey>) groupKeys) {
            if (subscription.getGroupsFilesRule().allows(groupKey)) {
                set.add(new NotificationEntry(groupKey, groupKey, ActionScope.NEW_FILE_IN_ANY_SUBFOLDER));
            }
        }
        if (subscription.getMyFilesComments()) {
            set.add(new NotificationEntry(ownerKey, ownerKey, ActionScope.NEW_COMMENT_IN_ANY_SUBFOLDER));
        }
        for (final ElementKey friendKey : (Collection<ElementKey>) friendKeys) {
            if (subscription.getFriendsCommentsRule().allows(friendKey)) {
                set.add(new NotificationEntry(friendKey, friendKey, ActionScope.NEW_COMMENT_IN_ANY_SUBFOLDER));
            }
        }
        for (final ElementKey groupKey : (Collection<ElementKey>) groupKeys) {
            if (subscription.getGroupsCommentsRule().allows(groupKey)) {
                set.add(new NotificationEntry(groupKey, groupKey, ActionScope.NEW_COMMENT_IN_ANY_SUBFOLDER));
            }
        }
        try {
            if (subscription.getAnswerComments()) {
                final ArrayList<CommentThread> threads = (ArrayList<CommentThread>) this.feed.getAccessRights().pairUp(this.feed.getStore(), this.feed, this.feed.getOwnerKey(), (byte)28);
                for (final CommentThread commentThread : threads) {
                    final Link6[] links = commentThread.getLinks();
                    final int length = links.length;
                    for (int i = 0; i < length; ++i) {
                        final Link6 link = links[i];
                        // A link target already covered by an any-subfolder comment entry gets no
                        // per-target entry.
                        if (!set.contains(new NotificationEntry(link.getTargetKey(), link.getTargetKey(), ActionScope.NEW_COMMENT_IN_ANY_SUBFOLDER))) {
                            set.add(new NotificationEntry(link.getTargetKey(), link.getInnerKeyValue(), ActionScope.NEW_COMMENT_AT_TARGET));
                        }
                    }
                }
                return set;
            }
        }
        catch (MultipleElementException ex) {
            // The entries gathered so far are still returned.
            Refresher.log.error("Refresher.collectChanges: comment thread lookup failed", ex);
        }
        return set;
    }
    
    public synchronized void scheduleRefresh(final ElementKey elementKey) {
        this.scheduleRefreshAt(elementKey, 7000L);
    }
    
    public synchronized void scheduleRefreshAt(final ElementKey elementKey, final long n) {
        assert elementKey != null;
        Refresher.log.debug("Peer refresh received");
        if (this.peerRefreshes == null) {
            (this.peerRefreshes = new HashSet()).add(elementKey);
        }
        else {
            this.peerRefreshes.add(elementKey);
        }
        // refreshAt holds the shortest delay scheduled, not a time. After a 7000 ms request,
        // another 7000 or a 60000 only adds its key, but a 7000 after a 60000 schedules a second,
        // earlier run.
        if (n < this.refreshAt) {
            this.refreshAt = n;
            OverdueWatcher.INSTANCE.scheduleDelayed(n, this);
        }
    }
    
    public void scheduleRefreshLater() {
        this.scheduleRefreshAt(ElementKey.ROOT_SEVEN_ZERO, 60000L);
    }
    
    private SubscriptionManager getOrCreateJob(final RefreshContext refreshContext) {
        if (this.pendingJob == null) {
            this.pendingJob = new SubscriptionManager(refreshContext, this.feed.getKeyCache());
        }
        return this.pendingJob;
    }
    
    public void onCommentChanged(final Link6 link) {
        final SubscriptionManager pendingJob = this.pendingJob;
        // Without a job yet, no refresh is requested.
        if (pendingJob != null && !pendingJob.hasSubscription(link.getTargetKey(), link.getInnerKeyValue(), ActionScope.NEW_COMMENT_AT_TARGET)) {
            this.requestRefresh();
        }
    }
    
    public void dispose() {
        final EncryptedSignature keyCache = this.feed.getKeyCache();
        // DisposeTask flushes the detached job 7000 ms later.
        if (this.pendingJob != null) {
            final SubscriptionManager pendingJob = this.pendingJob;
            OverdueWatcher.INSTANCE.scheduleDelayed(7000L, new DisposeTask(this, pendingJob, keyCache));
            this.pendingJob = null;
        }
        this.isDisposed = true;
    }
    
    static final Logger log;
    private final Project rootElement;
    private ChatRoom feed;
    private long refreshAt;
    private SubscriptionManager pendingJob;
    private final NotificationQueue mNotificationQueue;
    /**
     * Keys awaiting the next run; null, not empty, when nothing is pending.
     */
    private HashSet peerRefreshes;
    volatile boolean isDisposed;
    
    static {
        log = LoggerFactory.getLogger(Refresher.class);
    }
}
