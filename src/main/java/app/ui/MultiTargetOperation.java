/*
 * Adds a list of element or group keys to a destination node's access rights in one transaction,
 * with one ValidatedOperation per target to check and apply it. A SubfolderFinder built from the
 * same targets and edges supplies ignored items, a pending map of links for each key, and the
 * result state. When edges are given, the destination must be an AbstractNode and those entries
 * are removed from it. Before dispatch, pending links whose stamps can be fetched are sent and the
 * returned stamps applied; after commit, the linked file elements are scheduled through account
 * data.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiTargetOperation extends Transaction2 {

  private static final Logger log = LoggerFactory.getLogger(MultiTargetOperation.class);
  private ArrayList children;
  /**
   * Supplies getExtraKeys, getResultSink and the event-sink fallback, and its pending map drives
   * linkEntries and onCommit.
   */
  protected SubfolderFinder resultSet;
  /**
   * Passed as the hook to every child and returned as the event sink.
   */
  private FlaggedList recordListener;
  private ChangeTracker undoLog;
  /**
   * The edges from the constructor; they may be null or empty, and then performWork removes
   * nothing.
   */
  private ExtendedRecord2[] extraRefs;
  private ElementKey[] targets;
  private TimestampTracker clock;

  /**
   * @param ex destination node
   * @param targets keys for elements or groups which are added to ex
   */
  public MultiTargetOperation(ItemNode ex, ElementKey[] targets, ExtendedRecord2[] edges) {
    super(ex);
    this.extraRefs = edges;
    this.targets = targets;
    this.resultSet = new SubfolderFinder(ex, targets, edges);
    this.children = new ArrayList();
    this.clock = new TimestampTracker(ex.key());
    this.recordListener = new FlaggedList(true);
    this.undoLog = new ChangeTracker();
    for (ElementKey ek : targets) {
      children.add(createChild(ek));
    }
    assert edges == null || ex instanceof AbstractNode;
  }

  @Override
  protected void checkWriteAccess(Permission[] rights, Element2[] delements) throws CacheException {
    try {
      super.checkWriteAccess(rights, delements);
    } catch (CacheException e) {
      super.checkWriteAccess(new Permission[]{Permission.CLEAR_TRASH}, delements);
    }
  }

  /**
   * A subclass can override this to change the handler built for each target; the default passes
   * the shared recordListener and true.
   */
  protected MembershipSelector createChild(ElementKey self) {
    return new ValidatedOperation(this, recordListener, self, true);
  }

  @Override
  protected void addHandlers(ArrayList l) {
    super.addHandlers(l);
    l.add(resultSet);
    l.add(clock);
    l.addAll(children);
    l.add(undoLog);
  }

  @Override
  public ElementKey[] getExtraKeys() {
    return resultSet.getIgnoredItems();
  }

  @Override
  protected BaseMessage getEventSink() {
    // Falls back to the finder's store when recordListener is null, as after readBody on an
    // instance with no listener chunk.
    return recordListener == null ? resultSet.getStore() : recordListener;
  }

  @Override
  protected void performWork(ExtrasHolder extras) throws CancelledException, CacheException {
    ItemNode del = (ItemNode) extras.getOriginalLocks()[0];
    for (ElementKey ek : targets) {
      // Only asserts that no target is already present; the code does not check for duplicates
      // within targets.
      assert !del.getAccessRights().contains(ek);
    }
    del.getAccessRights().addKeys(targets);
    if (extraRefs != null && extraRefs.length>0) {
      ((AbstractNode) del).removeEntries(extraRefs, resultSet.getPendingMap(), resultSet.getState());
    }
    // Children run after the keys are added to the destination.
    for (MembershipSelector cpm : (ArrayList<MembershipSelector>) children) {
      cpm.applyTo(getOwner(), extras);
    }

    del.bindParent(getStorage(), getSelf(), clock.getCurrentTime());

    resultSet.getState().addBindingsTo(undoLog);
  }

  @Override
  protected void dispatch(MessageVisitor disp, EntryBase dq, InsertListener hm) throws DefaultError, ElementSecurityException, NotLoggedInException, InterruptedException, CacheException, ElementException {
    // Links are sent and their stamps applied before the superclass dispatch runs.
    linkEntries(disp);
    super.dispatch(disp, dq, hm);
  }

  private void linkEntries(MessageVisitor disp) throws InterruptedException {
    if (!resultSet.hasPendingMap()) {
      return;
    }
    for (Map.Entry en : (Set<Map.Entry>) resultSet.getPendingMap().entrySet()) {
      ArrayList<Link2> jobs = (ArrayList<Link2>) en.getValue();
      // keep only the links whose stamp is available
      ArrayList<Link2> ready = new ArrayList();
      for (Link2 pj : jobs) {
        try {
          // The returned stamp is not used; the call only filters out links whose key pair is
          // deleted.
          Services2.getManager().getSyncEngine().getStamp(new KeyPair((ElementKey) en.getKey(),pj.getMemberKey()));
          ready.add(pj);
        } catch (ElementDeletedException e) {
          // skipped
        }
      }
      if (!ready.isEmpty()) {
        try {
          ResultCollector resultCollector = new ResultCollector();
          // Waits for the collector, so an interrupt propagates as InterruptedException; the
          // returned stamps are applied for this key with the flag true.
          disp.dispatch(resultCollector, (ElementKey) en.getKey(), ready.toArray(new Link2[ready.size()]));
          StampEntry [] result = (StampEntry[]) resultCollector.awaitResultInterruptibly();
          Services2.getManager().getSyncEngine().applyStamps((ElementKey) en.getKey(), result, true);
        } catch (ErrorCodeC cap) {
          // ignored
        } catch (SerializableException | ChainedIOException c) {
          // ErrorCodeC leaves this key's stamps unapplied, while serialization or IO failures are
          // rethrown unchecked.
          throw new RuntimeException(c);
        }
      }
    }
  }

  @Override
  protected Bundle getResultSink() {
    return resultSet.getState();
  }

  @Override
  protected synchronized void onCommit(TransactionLocks kt, TransactionBundle ka) {
    // Schedules each linked file element before the superclass commit. A load failure skips only
    // that link, but NotLoggedInException stops all remaining scheduling.
    if (resultSet.hasPendingMap()) {
      try {
        ItemScheduler sosa = Services2.getManager().getAccountData();
        for (Map.Entry en : (Set<Map.Entry>) resultSet.getPendingMap().entrySet()) {
          for (Link2 pj : (ArrayList<Link2>) en.getValue()) {
            try {
              FileElement elem = (FileElement) Services2.getManager().getReplicator().load(null, new KeyPair((ElementKey) en.getKey(), pj.getMemberKey()));
              sosa.schedule(elem);
            } catch (ElementException lef) {
              // ignored
            }
          }
        }
      } catch (NotLoggedInException ex) {
        // ignored
      }
    }
    super.onCommit(kt, ka);
  }

  @Override
  public short getType() {
    return 105;
  }

  /**
   * Used when reading from bytes: children, clock and undoLog stay null, and readBody fills only
   * the four fields it stores.
   */
  public MultiTargetOperation() {
  }

  @Override
  public int readBody(ByteBuffer bb) {
    int base = super.readBody(bb);
    byte count = bb.get(); // read # of fields
    for (int i = 0; i < count; ++i) { // parse fields
      int tp = Codec2.readChunkLength(bb);
      int tag = bb.getInt();
      int tmp = bb.position();

      switch (tag) {
        case 3198785: {
          resultSet = (SubfolderFinder) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(bb);
          break;
        }
        case -214276271: {
          targets = new ElementKey[Codec2.readCount(bb)];
          for (int k = 0; k < targets.length; ++k) {
            targets[k] = ElementKey.read(bb);
          }
          break;
        }
        case 102977465: {
          extraRefs = new ExtendedRecord2[Codec2.readCount(bb)];
          for (int k = 0; k < extraRefs.length; ++k) {
            extraRefs[k] = ExtendedRecord2.read(bb);
          }
          break;
        }
        case -1420601579: {
          recordListener = (FlaggedList) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(bb);
          break;
        }
        default: {
          super.addChunk(bb, tp, tag, base);
        }
      }
      super.skipChunkRemainder(bb, tmp, tp, tag);
    }

    return base + 1;

  }

  @Override
  public int writeBody(ByteBuffer b) {
    int rv = super.writeBody(b);
    byte count = 0;
    int pos = writePlaceholder(b);
    // Each chunk is written only when its field is non-null, and count tracks how many were
    // written for writeLevels.
    if (recordListener != null) {
      ++count;
      int fpos = writeHeaderPlaceholder(b, -1420601579);
      recordListener.toBytes(b);
      patchLength(b, fpos);
    }
    if (resultSet != null) {
      ++count;
      int fpos = writeHeaderPlaceholder(b, 3198785);
      resultSet.toBytes(b);
      patchLength(b, fpos);
    }
    if (extraRefs != null) {
      ++count;
      int fpos = writeHeaderPlaceholder(b, 102977465);

      Codec2.writeCount(extraRefs.length, b);
      for (ExtendedRecord2 edge : extraRefs) {
        edge.toBytes(b);
      }
      patchLength(b, fpos);
    }
    if (targets != null) {
      ++count;
      int fpos = writeHeaderPlaceholder(b, -214276271);
      Codec2.writeCount(targets.length, b);
      for (ElementKey key : targets) {
        key.toBytes(b);
      }
      patchLength(b, fpos);
    }
    writeLevels(b, count, pos, rv);
    return rv + 1;
  }
}
