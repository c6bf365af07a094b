/*
 * Base for a unit of work that is scheduled, run once on the monitor thread, committed, and then
 * reported to a callback and to peers. tryRun starts the SyncSession with the handlers from
 * addHandlers and polls it; execute then checks write access, runs the subclass's performWork,
 * commits, and hands the result to complete, which clears the engine so the transaction counts as
 * executed. runStep and finish later prepare and commit the stored state, release records through
 * cleanup and send peer updates. Failures go through wrapError and markFailed, which record the
 * CacheException, wake threads blocked in the await methods and post the callback.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Transaction2 extends TypedRecord2 {
   private static final Logger log = LoggerFactory.getLogger(Transaction2.class);
   private Transaction state;
   private ElementKey owner;
   private ElementKey self;
   private PlanList messageQueue;
   private ExcludingSelector locks;
   private int version;
   private Exception creationTrace;
   private SyncSession engine;
   private TransactionLocks result;
   private volatile boolean committed = false;
   boolean notified = false;
   private Callback3 dispatcher;
   private CacheException failure = null;
   private CacheException retryFailure = null;
   private Revision revision;

   /**
    * self comes from the configured user, not from owner. The creation stack trace is kept so that
    * every later failure carries the place where the transaction was built.
    */
   public Transaction2(ElementKey owner, ElementKey... extraKeys) {
      this.self = Services2.getConfig().getUserId();
      this.owner = owner;
      this.engine = new SyncSession(this, owner, extraKeys, this.isTrackable());
      this.creationTrace = new Exception("Instantiation Stack");
   }

   /**
    * The owner is taken from the first record, so an empty array throws
    * ArrayIndexOutOfBoundsException; the keys of all records, the first included, become the extra
    * keys.
    */
   public Transaction2(Element2... records) {
      this(records[0].getOwnerKey(), collectKeys(records, new ElementKey[0]));
   }

   /**
    * Allowed only, by assertion, for session start, password and exclusive write operations; self
    * is set equal to owner here.
    */
   public Transaction2(ElementKey owner) {
      assert this instanceof SessionStartRequest || this instanceof PasswordOperation || this instanceof ExclusiveWriteOperation;

      assert owner != null;

      this.engine = new SyncSession(this, owner, new ElementKey[0], this.isTrackable());
      this.owner = owner;
      this.self = owner;
      this.creationTrace = new Exception("Instantiation Stack");
   }

   /**
    * Allowed only for LoginMessage; the room's key is the single extra key, and both owner and
    * self are the room's owner.
    */
   protected Transaction2(ChatRoom room, boolean flag) {
      assert this instanceof LoginMessage;

      this.engine = new SyncSession(this, room.getOwnerKey(), new ElementKey[]{room.key()}, this.isTrackable());
      this.owner = room.getOwnerKey();
      this.self = room.getOwnerKey();
      this.creationTrace = new Exception("Instantiation Stack");
   }

   public void setDispatcher(Callback3 dispatcher) {
      this.dispatcher = dispatcher;
   }

   /**
    * Moves the callback to other and clears it here, so any later outcome of this transaction
    * falls back to the manager's listener or to no callback.
    */
   protected void transferDispatcher(Transaction2 other) {
      other.setDispatcher(this.dispatcher);
      this.dispatcher = null;
   }

   /**
    * Returns null when the account's read view cannot be resolved, so callers must handle a
    * missing storage root.
    */
   protected RootName getStorage() {
      try {
         return Services2.getConfig().getAccount().getReadView().getResolvedRef();
      } catch (ElementException e) {
         return null;
      }
   }

   /**
    * Record keys come first, in record order, followed by extraKeys; e.g. 2 records and 1 extra
    * key give an array of 3, with the extra key at index 2.
    */
   protected static ElementKey[] collectKeys(Element2[] records, ElementKey... extraKeys) {
      ElementKey[] keys = new ElementKey[records.length + extraKeys.length];

      int i;
      for(i = 0; i < records.length; ++i) {
         keys[i] = records[i].getKey();
      }

      System.arraycopy(extraKeys, 0, keys, records.length, extraKeys.length);
      return keys;
   }

   public ElementKey getSelf() {
      return this.self;
   }

   public ElementKey getOwner() {
      return this.owner;
   }

   public ElementKey[] getExtraKeys() {
      return null;
   }

   protected boolean isTrackable() {
      return true;
   }

   /**
    * PassthroughSelector is always added first. In debug mode the ExcludingSelector is neither
    * created nor added, which leaves locks null; addLocks and addLockSet check the same flag
    * before they touch it.
    */
   protected void addHandlers(ArrayList handlers) {
      handlers.add(new PassthroughSelector());
      if (!Flags.debugMode) {
         this.locks = new ExcludingSelector();
         handlers.add(this.locks);
      }

   }

   /**
    * Unregisters with a "logout" cause and no key set, then marks the transaction failed. Unlike
    * handleError, it does not check whether the transaction has already executed.
    */
   public void logout() {
      CacheException cause = new CacheException("logout");
      this.notifyFailure(cause, (Set)null);
      this.markFailed(cause);
   }

   /**
    * Returns true when no more polling is needed: the transaction had already failed, fails during
    * this call, or has a complete engine. Only the first call adds the handlers, registers with
    * the dispatcher and starts the engine; later calls only ask isComplete. A pending retryFailure
    * is thrown so it reaches handleError like any other error.
    */
   protected boolean tryRun() {
      if (this.failure != null) {
         return true;
      } else {
         try {
            if (this.retryFailure != null) {
               throw this.retryFailure;
            } else {
               if (!this.engine.isStarted()) {
                  ArrayList list = new ArrayList();
                  this.addHandlers(list);
                  Services2.getManager().getDispatcher().register(this);

                  try {
                     this.engine.start(list);
                  } catch (ChildError error) {
                     // Converted to a CacheException, which the catch below hands to handleError.
                     throw this.wrapError(error);
                  }
               }

               return this.engine.isComplete();
            }
         } catch (RuntimeException e) {
            this.handleError(e);
         } catch (AssertionError e) {
            this.handleError(e);
         } catch (CacheException e) {
            this.handleError(e);
         }

         return true;
      }
   }

   /**
    * Only the first conflict is kept, and only when no state exists yet or the state has a rule
    * for the conflicting inner key. In this class failOnPriorFailure always throws, so
    * retryFailure becomes that exception; the log line and the DuplicateException are reached only
    * if an override returns normally.
    */
   public void retryOnConflict(CacheException cause, KeyPair pair) {
      if (this.retryFailure == null && (this.state == null || this.state.hasRuleFor(pair.getInnerKey()))) {
         try {
            this.failOnPriorFailure(cause);
            log.info("retrying " + this.getName());
            this.retryFailure = new DuplicateException("Retrying");
         } catch (CacheException e) {
            this.retryFailure = e;
         }

      }
   }

   /**
    * Always throws here. A subclass that overrides it to return normally makes retryOnConflict set
    * a DuplicateException marker instead.
    */
   protected void failOnPriorFailure(CacheException cause) throws CacheException {
      throw new CacheException("Transaction failed because of a previously failed transaction on the same items.", cause, false);
   }

   /**
    * Must run on the monitor thread. The steps run in this order: take the result from the engine,
    * record its original lock count as version, check write access for the original and then the
    * extra locks, clean, run performWork, give the event sink a ChainedHandler, commit, build
    * state from the type, and complete. An error before complete aborts the transaction and
    * rethrows the recorded failure.
    */
   @SneakyThrows
   final void execute() {
      assert TransactionMonitor.isMonitorThread();

      if (this.hasFailure()) {
         throw this.failure;
      } else {
         Transaction3 transaction = this.engine.createResult();

         try {
            this.version = transaction.getOriginalLockCount();
            this.checkWriteAccess(this.collectLockKeys(transaction.getOriginalLocks()), transaction.getOriginalLocks());
            this.checkWriteAccess(this.collectLockKeys(transaction.getExtraLocks()), transaction.getExtraLocks());
            transaction.clean();
            this.performWork(transaction);
            if (this.getEventSink() != null) {
               this.getEventSink().handle(new ChainedHandler(transaction, Services2.getManager().getDispatcher()));
            }

            transaction.commit();
            this.state = transaction.createEntry(this.getType());
            this.complete(transaction);
         } catch (AssertionError e) {
            // engine is null only after complete has run, so an error raised inside applyChanges
            // is rethrown without turning the transaction into a failure.
            if (this.engine == null) {
               throw e;
            }

            this.handleError(e);
            throw this.failure;
         } catch (Exception e) {
            if (this.engine == null) {
               throw new StoreException2(e);
            }

            this.handleError(e);
            throw this.failure;
         }

      }
   }

   /**
    * Does nothing once the transaction has executed or failed, so a late error does not replace an
    * earlier failure or fail a completed transaction.
    */
   public void handleError(Throwable e) {
      if (!this.isExecuted()) {
         this.abort(e, (Set)null);
      }

   }

   /**
    * The error is wrapped once, so the dispatcher and markFailed see the same CacheException; set
    * holds the keys passed to unregister.
    */
   private void abort(Throwable e, Set set) {
      CacheException cause = this.wrapError(e);
      this.notifyFailure(cause, set);
      this.markFailed(cause);
   }

   protected abstract void performWork(ExtrasHolder holder) throws InterruptedException, DefaultError, ElementNeverExistedException, ElementSecurityException, CacheException, NotLoggedInException, ElementException, StoreException, InvalidFileNameException;

   /**
    * Clearing engine is what makes isExecuted true. The notifyAll in finally wakes awaitExecution
    * even if applyChanges throws.
    */
   private void complete(Transaction3 transaction) {
      this.result = transaction;
      this.engine = null;

      try {
         this.applyChanges(transaction);
      } finally {
         synchronized(this) {
            this.notifyAll();
         }
      }

   }

   private void applyChanges(Transaction3 transaction) {
      this.cleanup(transaction.getOriginalLocks(), transaction.getNewRecords(), transaction.getExtraLocks(), transaction.getRemovedKeys());
   }

   /**
    * A null array passes. The first record whose access level does not allow every given
    * permission makes the check throw PurchaseException; an ElementException from reading the
    * access level becomes a CacheException.
    */
   protected void checkWriteAccess(Permission[] permissions, Element2[] records) throws CacheException {
      try {
         if (records != null) {
            Element2[] all = records;
            int length = records.length;

            for(int i = 0; i < length; ++i) {
               Element2 record = all[i];
               GroupRole accessLevel = record.getAccessLevel();
               if (!accessLevel.allowsAll(permissions)) {
                  throw new PurchaseException(new StringBuilder().append("No write access to ").append(records[0]).append(", level ").append(accessLevel).append(", req: ").append(Arrays.toString(permissions)).toString());
               }
            }

         }
      } catch (ElementException e) {
         throw new CacheException(e);
      }
   }

   /**
    * Sets committed and wakes awaitCommit while holding the lock, then posts a CompletionNotifier
    * outside it. The notifier uses this transaction's dispatcher, or else the manager's listener,
    * and is not posted if both are null.
    */
   protected void onCommit(TransactionLocks locks, TransactionBundle bundle) {
      log.info(new StringBuilder().append("transaction ").append(this.getName()).append(" completed").toString());
      Callback3 callback = null;
      synchronized(this) {
         this.committed = true;

         try {
            if (this.dispatcher == null) {
               callback = Services2.getManager().getListener();
            } else {
               callback = this.dispatcher;
            }
         } finally {
            this.notifyAll();
         }
      }

      if (callback != null) {
         OverdueWatcher.runSoon(new CompletionNotifier(this, callback));
      }
   }

   /**
    * True once complete has cleared engine or a failure has been recorded.
    */
   public boolean isExecuted() {
      return this.engine == null || this.hasFailure();
   }

   public boolean hasFailure() {
      return this.failure != null;
   }

   /**
    * Must not be called on the monitor thread, because execute runs there and waiting on it would
    * block the very work being waited for. Blocks until executed and then rethrows any recorded
    * failure.
    */
   @SneakyThrows
   public synchronized void awaitExecution() throws CacheException {
      assert !TransactionMonitor.isMonitorThread();

      while(!this.isExecuted()) {
         this.wait();
      }

      if (this.hasFailure()) {
         throw this.failure;
      }
   }

   public boolean isCommitted() {
      return this.committed;
   }

   /**
    * failure is rechecked before each wait, so a failure ends the wait with that exception; once
    * committed is true, the loop exits without looking at failure.
    */
   @SneakyThrows
   public synchronized void awaitCommit() {
      while(!this.committed) {
         if (this.failure != null) {
            throw this.failure;
         }

         this.wait();
      }

   }

   /**
    * notified is set by CompletionNotifier after the callback's onSuccess has returned; a recorded
    * failure ends the wait instead.
    */
   public synchronized void awaitNotified() throws InterruptedException, CacheException {
      while(!this.notified) {
         if (this.failure != null) {
            throw this.failure;
         }

         this.wait();
      }

   }

   /**
    * Needs state, which execute sets. It registers with the cache, prepares state using the
    * version recorded in execute, replaces result, and releases the records the prepared result
    * names. On a CacheException the transaction is unregistered and marked failed before the
    * exception propagates.
    */
   protected void runStep(ElementCache cache) throws CacheException, MissedApprovalException, InterruptedException, StoreException {
      try {
         cache.register(this);
         this.result = this.state.prepare(this, cache, this.version);
         this.cleanup(this.result.getOriginalLocks(), this.result.getNewRecords(), this.result.getExtraLocks(), this.result.getRemovedKeys());
      } catch (CacheException e) {
         this.notifyFailure(e, (Set)null);
         this.markFailed(e);
         throw e;
      }
   }

   private void notifyFailure(CacheException cause, Set set) {
      Services2.getManager().getDispatcher().unregister(this, cause, set);
   }

   /**
    * Permissions that equal one already collected are dropped and first-seen order is kept; e.g.
    * three records where two map to the same permission give an array of 2. A null array gives an
    * empty array.
    */
   protected Permission[] collectLockKeys(Element2[] records) {
      ArrayList<Permission> list = new ArrayList();
      if (records != null) {
         Element2[] all = records;
         int length = records.length;

         for(int i = 0; i < length; ++i) {
            Element2 record = all[i];
            if (!list.contains(Permission.fromKey(record.getKey()))) {
               list.add(Permission.fromKey(record.getKey()));
            }
         }
      }

      return list.toArray(new Permission[list.size()]);
   }

   /**
    * Only the first record's entry is read, so records must not be empty; a SimpleException is
    * rethrown unchecked.
    */
   protected EntryBase getLockRequest(Element2[] records) throws DefaultError, ElementSecurityException, NotLoggedInException, ElementException {
      try {
         CacheStore store = Services2.getManager().getReplicator();
         return records[0].getEntry(store);
      } catch (SimpleException e) {
         throw new RuntimeException(e);
      }
   }

   protected BaseMessage getEventSink() {
      return null;
   }

   protected ReceiptRecord getPeerSink() {
      return null;
   }

   protected Bundle getResultSink() {
      return null;
   }

   /**
    * With a pending retryFailure the committer fails at once. Otherwise the lock request built
    * from the state's extras is dispatched, and a CacheException fails the committer rather than
    * this transaction directly.
    */
   public final void run(MessageVisitor visitor, TransactionCommitter committer) throws DefaultError, ElementSecurityException, NotLoggedInException, AuthException, InterruptedException, ElementException {
      if (this.retryFailure == null) {
         try {
            assert this.failure == null;

            EntryBase request = this.getLockRequest(this.getState().getExtras());
            this.dispatch(visitor, request, committer);
         } catch (CacheException e) {
            committer.fail(e);
         }
      } else {
         committer.fail(this.retryFailure);
      }

   }

   /**
    * The TransactionMessage copies the filter, queue and sinks as the getters return them at this
    * moment, so items queued afterwards are not included.
    */
   protected void dispatch(MessageVisitor visitor, EntryBase request, InsertListener insert) throws DefaultError, ElementSecurityException, NotLoggedInException, InterruptedException, CacheException, ElementException {
      Transaction current = this.getState();
      visitor.dispatch(insert, new Footprint(current), new TransactionMessage(this), request, request.getSourceRecord());
   }

   /**
    * Takes the keys the ExcludingSelector excluded for self and queues them. It is skipped in
    * debug mode, where locks is null.
    */
   public void addLocks(ItemNode node, ExtrasHolder holder) {
      if (!Flags.debugMode) {
         Collection excluded = this.locks.removeExcluded(this.getSelf());
         this.queueLocks(node, excluded, holder);
      }

   }

   /**
    * Nothing is queued for an empty collection or a temporary schema; the queue is created on its
    * first item.
    */
   public void queueLocks(ItemNode node, Collection collection, ExtrasHolder holder) {
      if (!collection.isEmpty() && !node.schema().isTemp()) {
         if (this.messageQueue == null) {
            this.messageQueue = new PlanList(true);
         }

         this.messageQueue.addItem(new ActionRecord(this.getType(), this.getSelf(), new ChainedHandler(holder, node.getStore()), node, collection));
      }

   }

   /**
    * Same as addLocks, but the queued action is for a folder and record.
    */
   public void addLockSet(LinkedFolder folder, ExtendedRecord2 record, ExtrasHolder holder) {
      if (!Flags.debugMode) {
         HashSet set = this.locks.removeExcluded(this.getSelf());
         this.queueLockSet(folder, record, set, holder);
      }

   }

   /**
    * Only an empty set is skipped here; unlike queueLocks there is no temporary-schema check.
    */
   public void queueLockSet(LinkedFolder folder, ExtendedRecord2 record, HashSet set, ExtrasHolder holder) {
      if (!set.isEmpty()) {
         if (this.messageQueue == null) {
            this.messageQueue = new PlanList(true);
         }

         this.messageQueue.addItem(new ActionRecord(this.getType(), this.getSelf(), new ChainedHandler(holder, folder.getStore()), folder, record, set));
      }

   }

   protected PlanList getMessageQueue() {
      return this.messageQueue;
   }

   protected ItemList2 getFilter() {
      return null;
   }

   public boolean isLockingDisabled() {
      return Flags.debugMode;
   }

   /**
    * Returns the first queued action, or null when nothing has been queued.
    */
   protected Action getPendingAnnouncements() {
      return this.messageQueue == null ? null : this.messageQueue.getFirstItem();
   }

   /**
    * Must not be called after commit. It unregisters every key of the state, so state has to be
    * set already.
    */
   protected synchronized void fail(Throwable e) {
      assert !this.committed;

      this.abort(e, this.state.getAllKeys());
   }

   /**
    * Classifies the error and attaches the creation trace, so each failure shows where the
    * transaction was built.
    */
   private CacheException wrapError(Throwable e) {
      CacheException wrapped = this.classifyError(e);
      wrapped.attachTrace(this.creationTrace);
      return wrapped;
   }

   /**
    * A RelationEvent also sends notifications for its pair and becomes a DuplicateException. A
    * ProtocolException becomes a PurchaseException, and a DuplicateException passes through
    * unchanged. Any other CacheException becomes a DuplicateException when isRetryable is true and
    * otherwise passes through; anything else is wrapped in a CacheException.
    */
   private CacheException classifyError(Throwable e) {
      if (e instanceof RelationEvent) {
         this.sendNotifications(((RelationEvent)e).getPair());
         return new DuplicateException(e);
      } else if (e instanceof ProtocolException) {
         return new PurchaseException(e);
      } else if (e instanceof DuplicateException) {
         return (DuplicateException)e;
      } else {
         return e instanceof CacheException ? (this.isRetryable() ? new DuplicateException(e) : (CacheException)e) : new CacheException(e);
      }
   }

   /**
    * A real failure is logged with its cause and goes to the dispatcher, or else to the manager's
    * listener. A DuplicateException, or any failure of a retryable transaction, is logged as
    * skipped and goes to the dispatcher only, so no one hears of it when no dispatcher is set. The
    * callback runs later through ActionRunnable, outside the lock.
    */
   private void markFailed(CacheException failure) {
      Callback3 callback = null;
      synchronized(this) {
         this.failure = failure;
         this.failure.attachTrace(this.creationTrace);

         try {
            if (!(this.failure instanceof DuplicateException) && !this.isRetryable()) {
               log.info(new StringBuilder().append("transaction ").append(this.getName()).append(" failed").toString(), failure);
               callback = this.dispatcher == null ? Services2.getManager().getListener() : this.dispatcher;
            } else {
               log.info(new StringBuilder().append("transaction ").append(this.getName()).append(" skipped").toString());
               callback = this.dispatcher;
            }
         } finally {
            this.notifyAll();
         }
      }

      if (callback != null) {
         OverdueWatcher.runSoon(new ActionRunnable(this, callback, failure));
      }
   }

   /**
    * A subclass returning true has CacheException failures turned into DuplicateException and
    * reported as skipped.
    */
   protected boolean isRetryable() {
      return false;
   }

   /**
    * A NoOpCallback is installed only when none is set; because a non-null dispatcher takes
    * precedence, commits and failures then no longer reach the manager's listener.
    */
   public void useDefaultDispatcher() {
      if (this.dispatcher == null) {
         this.dispatcher = new NoOpCallback();
      }

   }

   /**
    * The steps run in this order: commit state, unregister with no cause, send notifications and
    * process the peer upload list, run onCommit, release records, then push peer updates and
    * schedule cloud sync when the header requires it. An ElementException from that last step is
    * logged and not rethrown.
    */
   protected void finish(TransactionBundle bundle) {
      this.state.commit();
      this.notifyFailure((CacheException)null, (Set)null);
      this.notifyChanges(bundle.getHeader());
      this.onCommit(this.result, bundle);
      this.cleanup(this.result.getOriginalLocks(), this.result.getNewRecords(), this.result.getExtraLocks(), this.result.getRemovedKeys());

      try {
         this.sendPeerUpdates(bundle);
         BundleHeader header = bundle.getHeader();
         if (header != null && header.isSyncRequired()) {
            CloudSyncScheduler.scheduleAll(header.getSyncRecord());
            Services2.getConfig().getSyncer().clearOwnerSync(this.getOwner());
         }
      } catch (ElementException e) {
         log.error("Could not notify peers", e);
      }

   }

   private void notifyChanges(BundleHeader header) {
      if (header != null) {
         this.sendNotifications(header.getAddedEntries());
         this.notifyPeers(header.getPeerUpdates());
      }

   }

   /**
    * Processes the upload list, then starts watching a SharePermissionOperation for each extra
    * entry.
    */
   private void notifyPeers(UploadListMessage update) {
      if (update != null) {
         Services2.getHost().getDispatcher().processUploadList("commit", update, true);

         for (UploadEntryMessage entry : update.getExtras()) {
            (new SharePermissionOperation(entry)).watch();
         }

      }
   }

   /**
    * Does nothing for null or empty input; otherwise it schedules an UpdateRunnable with no delay.
    */
   private void sendNotifications(Relation... relations) {
      if (relations != null && relations.length > 0) {
         OverdueWatcher.INSTANCE.schedule(0L, 2000, new UpdateRunnable(this, relations));
      }
   }

   /**
    * Records that throw ElementDeletedException are skipped. Because the result is a set, a key
    * reached from several records appears once; records must not be null.
    */
   protected Collection collectPeers(Element2[] records) throws NotLoggedInException, ElementException {
      HashSet<ElementKey> set = new HashSet();
      Element2[] all = records;
      int length = records.length;

      for(int i = 0; i < length; ++i) {
         Element2 record = all[i];

         try {
            record.collectKeysInto(set);
         } catch (ElementDeletedException e) {
         }
      }

      return set;
   }

   /**
    * budget counts batches sent across all peers together, and it is also checked inside the batch
    * loop for every peer but the owner and the current user, who get all their batches. Stamps are
    * rebuilt for each peer from the current extras.
    */
   private void sendPeerUpdates(TransactionBundle bundle) throws NotLoggedInException, ElementException {
      Element2[] extras = this.state.getExtras();
      UserManager config = Services2.getConfig();
      // Can be null, in which case no stamp batches are sent, but the relation stamps below still
      // go out.
      Set peers = Services2.getConfig().collectUsers(this.collectPeers(extras));
      UserMessageService dispatcher = config.getDispatcher();
      if (peers != null) {
         ElementKey owner = this.getOwner();
         ElementKey self = this.getSelf();
         int budget = 100;

         for (ElementKey peer : (Set<ElementKey>) peers) {
            // once the budget is spent, only the owner and the current user still get updates
            if (budget <= 0 && !peer.equals(owner) && !peer.equals(self)) {
               continue;
            }

            Element2[] items = this.state.getExtras();
            StampEntry[] stamps = new StampEntry[items.length];

            for(int i = 0; i < items.length; ++i) {
               stamps[i] = new StampEntry(items[i].getKey(), items[i].version());
            }

            HandlerBatcher batcher = new HandlerBatcher(peer, owner, stamps);

            // The check runs before the decrement, and the decrement also happens when the owner
            // or self keeps the loop going, so budget can go negative. E.g. with budget 2 and a
            // non-owner peer with 3 batches, 2 batches are sent and budget ends at -1.
            while(batcher.hasNext() && (budget-- > 0 || peer.equals(owner) || peer.equals(self))) {
               dispatcher.routeRequest(batcher.takeBatch(self));
            }
         }
      }

      // Each key in the bundle's relations for which isTypeEleven holds, other than the owner,
      // gets a stamp message from self with no stamps.
      if (bundle.getEntries() != null) {
         Relation[] relations = bundle.getEntries();

         for(int i = 0; i < relations.length; ++i) {
            ElementKey[] keys = relations[i].getKeys();

            for(int j = 0; j < keys.length; ++j) {
               ElementKey key = keys[j];
               if (key.isTypeEleven() && !key.equals(this.getOwner())) {
                  dispatcher.routeRequest(new ElementStampMessage(this.getSelf(), key, key, new StampEntry[0]));
               }
            }
         }
      }
   }

   /**
    * Does nothing when no event manager is set. It releases records through markReleased, sends
    * CRYPTO_CLEAN for each non-null extra record and DELETED for each removed key paired with the
    * owner. records and newRecords must be non-null; extra and keys may be null.
    */
   private void cleanup(Element2[] records, Element2[] newRecords, Element2[] extra, ElementKey[] keys) {
      EventManager eventManager = Services2.getManager().getListeners();
      if (eventManager != null) {
         this.markReleased(records, newRecords, eventManager);
         if (extra != null) {
            for(int i = 0; i < extra.length; ++i) {
               Element2 record = extra[i];
               if (record != null) {
                  eventManager.dispatch(new ElementEvent(record, null, EventType.CRYPTO_CLEAN));
               }
            }
         }

         if (keys != null) {
            for(int i = 0; i < keys.length; ++i) {
               ElementKey key = keys[i];
               eventManager.publish(new KeyPair(this.getOwner(), key), null, EventType.DELETED);
            }

         }
      }
   }

   /**
    * Dispatches the descriptor of every non-null record in both arrays; null slots are skipped.
    */
   protected void markReleased(Element2[] records, Element2[] newRecords, EventManager eventManager) {
      for(int i = 0; i < records.length; ++i) {
         Element2 one = records[i];
         if (one != null) {
            eventManager.dispatch(one.getDescriptor());
         }
      }

      for(int i = 0; i < newRecords.length; ++i) {
         Element2 two = newRecords[i];
         if (two != null) {
            eventManager.dispatch(two.getDescriptor());
         }
      }

   }

   protected Transaction getState() {
      return this.state;
   }

   /**
    * Hands the transaction to the scheduler through submit, which can throw InterruptedException;
    * watch uses enqueue instead and returns this for chaining.
    */
   public void startWatching() throws InterruptedException {
      Services2.getManager().getScheduler().submit(this);
   }

   public Transaction2 watch() {
      Services2.getManager().getScheduler().enqueue(this);
      return this;
   }

   /**
    * GO stages only schedule the transaction, EXECUTE stages also wait for execution, and COMMIT
    * stages wait for commit; the BLOCKING_ variants schedule through startWatching instead of
    * watch.
    */
   public void advance(CommitStage stage) throws CacheException, InterruptedException {
      switch(stage) {
      case GO:
         this.watch();
         break;
      case BLOCKING_GO:
         this.startWatching();
         break;
      case EXECUTE:
         this.watch();
         this.awaitExecution();
         break;
      case BLOCKING_EXECUTE:
         this.startWatching();
         this.awaitExecution();
         break;
      case COMMIT:
         this.watch();
         this.awaitCommit();
         break;
      case BLOCKING_COMMIT:
         this.startWatching();
         this.awaitCommit();
      }

   }

   public void setRevision(Revision revision) {
      this.revision = revision;
   }

   public Revision getRevision() {
      return this.revision;
   }

   /**
    * Looks up the text for "Transaction." followed by the type; toString shows only that key when
    * the lookup returns the key itself.
    */
   public String getName() {
      return Messages2.getStringOrKey(this.describeType());
   }

   private String describeType() {
      return new StringBuilder().append("Transaction.").append(this.getType()).toString();
   }

   public String getDescription() {
      return null;
   }

   /**
    * Equality is identity and final, so two distinct transactions are never equal.
    */
   @Override
   public final boolean equals(Object o) {
      return this == o;
   }

   @Override
   public final int hashCode() {
      return super.hashCode();
   }

   @Override
   public String toString() {
      String name = this.describeType();
      return name.equals(this.getName()) ? name : new StringBuilder().append(name).append(" - ").append(this.getName()).toString();
   }

   /**
    * Leaves engine and the other fields null; readBody can fill version, owner, messageQueue,
    * state and self. With engine null, isExecuted reports true.
    */
   public Transaction2() {
   }

   /**
    * Reads a count byte, then that many chunks, each a length, an int tag and a body. Unknown tags
    * are kept through addChunk, and skipChunkRemainder moves past any bytes the body did not
    * consume so the next chunk stays aligned.
    */
   @Override
   public int readBody(ByteBuffer buff) {
      int level = super.readBody(buff);
      byte fieldCount = buff.get();

      for(int i = 0; i < fieldCount; ++i) {
         int length = Codec2.readChunkLength(buff);
         int type = buff.getInt();
         int offset = buff.position();
         switch(type) {
         case -2110569986:
            this.version = Codec2.readInt(buff);
            break;
         case -2099256414:
            this.owner = ElementKey.read(buff);
            break;
         case -1161803523:
            this.messageQueue = (PlanList)CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buff);
            break;
         case -636732673:
            this.state = Transaction.read(buff);
            break;
         case 887005661:
            this.self = ElementKey.read(buff);
            break;
         default:
            this.addChunk(buff, length, type, level);
         }

         this.skipChunkRemainder(buff, offset, length, type);
      }

      return level + 1;
   }

   /**
    * The count byte is reserved by writePlaceholder and filled by writeLevels once it is known,
    * and each chunk's length is patched after its body. version is always written, so total is one
    * more than the optional fields present; e.g. messageQueue and self set, with state and owner
    * null, give 3.
    */
   @Override
   public int writeBody(ByteBuffer buff) {
      int level = super.writeBody(buff);
      byte fieldCount = 0;
      int levelsStart = this.writePlaceholder(buff);
      if (this.messageQueue != null) {
         ++fieldCount;
         int startIndex = this.writeHeaderPlaceholder(buff, -1161803523);
         this.messageQueue.toBytes(buff);
         this.patchLength(buff, startIndex);
      }

      if (this.self != null) {
         ++fieldCount;
         int startIndex = this.writeHeaderPlaceholder(buff, 887005661);
         this.self.toBytes(buff);
         this.patchLength(buff, startIndex);
      }

      if (this.state != null) {
         ++fieldCount;
         int startIndex = this.writeHeaderPlaceholder(buff, -636732673);
         this.state.toBytes(buff);
         this.patchLength(buff, startIndex);
      }

      byte total = (byte)(fieldCount + 1);
      int startIndex = this.writeHeaderPlaceholder(buff, -2110569986);
      Codec2.writeInt(this.version, buff);
      this.patchLength(buff, startIndex);
      if (this.owner != null) {
         ++total;
         startIndex = this.writeHeaderPlaceholder(buff, -2099256414);
         this.owner.toBytes(buff);
         this.patchLength(buff, startIndex);
      }

      this.writeLevels(buff, total, levelsStart, level);
      return level + 1;
   }
}
