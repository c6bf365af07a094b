package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Copies each item in coll into the destination ex and resolves name conflicts per item through
 * nameResolver. Only trashTracker, pendingRefs, pendingTasks and tagMap are serialized. The other
 * fields are set only by the full constructor.
 */
public class CopyOperation extends Transaction2 {

  private OwnerSelector[] copiers;
  private Name[] targetNames;
  private Bundle tagMap;
  private ArrayList copiedEntries;
  private TimestampTracker clock;
  private ArrayList pendingRefs;
  private ArrayList pendingTasks;
  private FolderPlacer nameMapper;
  private Catalog trashTracker;
  private ChangeTracker undoLog;
  private PasteConflictHandler nameResolver;

  /**
   * @param ex copy destination
   * @param names optional names for copied elements, parallel to coll
   * @param coll elements to copy
   */
  public CopyOperation(AccessControl holderKey, DefaultConflictHandler crt, AbstractNode ex, Name[] names, ItemNode... coll) {
    super(ex);
    // names may be null. In that case performWork uses each source's schema() as the paste name.
    nameResolver = new PasteConflictHandler(crt, ex.key(), names, coll);
    this.copiers = new OwnerSelector[coll.length];
    this.targetNames = names;
    this.tagMap = new Bundle(holderKey,DataApplication.currentNetwork().getLocalPeer());
    this.copiedEntries = new ArrayList();
    this.pendingTasks = new ArrayList();
    this.clock = new TimestampTracker(ex.key());
    this.nameMapper = new FolderPlacer(ex.key());
    this.undoLog = new ChangeTracker();
    for (int i = 0; i < coll.length; ++i) {
      // There is one selector per source, at the same index as coll and names. performWork pairs
      // copiers[i].getTarget() with targetNames[i].
      this.copiers[i] = new OwnerSelector(coll[i].getRef(), TypeCodes.unionTypes);
    }
  }

  @Override
  public ElementKey[] getExtraKeys() {
    return nameResolver.getReplacedFolders();
  }

  @Override
  protected void addHandlers(ArrayList l) {
    super.addHandlers(l);
    for (OwnerSelector ned : copiers) {
      l.add(ned);
    }
    l.add(nameResolver);
    l.add(clock);
    l.add(nameMapper);
    l.add(undoLog);
  }

  @Override
  protected void performWork(ExtrasHolder key) throws DefaultError, CacheException, ElementException {
    // The destination is the first original lock, the element passed to super(ex).
    AbstractNode ex = (AbstractNode) key.getOriginalLocks()[0];
    assert !ex.isDeleted();

    // Only a public destination gets a Catalog. Otherwise trashTracker stays null, getEventSink
    // returns null and finishElementCopy skips addElement.
    if (ex.isPublic()) {
      trashTracker = new Catalog(true);
    }
    Resolver cacheManager = Services2.getManager().getReplicator();
    for (int i = 0; i < copiers.length; ++i) {
      ItemNode be = (ItemNode) cacheManager.fetch(null, copiers[i].getTarget());
      // check if the paste name conflicts with an existing name and resolve it
      ConflictMode dc = nameResolver.getResult(be.key());
      ElementKey key2 = null;

      if (dc != ConflictMode.SKIP) {
        Name paste = this.targetNames != null ? this.targetNames[i] : be.schema();
        if (dc == ConflictMode.RENAME) {
          paste = nameMapper.skipTaken(ex, paste);
        } else if (dc == ConflictMode.REPLACE) { // replace
          ElementKey existing = nameMapper.findFreeSlot(ex, paste);
          // REPLACE treats the existing entry by type. Type 19 is removed from the index and a
          // fresh copy is made below. Type 18 and the simple types are overwritten in place and
          // keep their key. Any other type leaves key2 null, so a new copy is made next to it.
          if (existing.getType() == 19) {
            ex.getIndex().removeByName(existing);
          } else if (existing.getType() == 18) {
            copyLinkedElement(key, (FileElement) key.resolve(new KeyPair(ex.getOwnerKey(), existing)), (FileElement) be);
            key2 = existing;
          } else if (existing.matchesAnyType(TypeCodes.simpleTypes)) {
            copyNodeData((LinkedFolder) key.resolve(new KeyPair(ex.getOwnerKey(), existing)), (LinkedFolder) be);
            key2 = existing;
          }
        } else if (dc == ConflictMode.FAIL) {
          // FAIL throws at the first conflicting item, after earlier items in this loop were
          // already processed.
          throw new CacheException("Name conflict with " + paste);
        }
        // otherwise a new copy is made
        if (key2 == null) { // copy
          ItemNode nk = copyEntry(key, ex, paste, be);
          if (nk != null) {
            key.addExtra(nk);
            nameMapper.addItemLimited(ex, paste, nk.key());
            key2 = nk.key();
            addLocks(nk, key);
          }
        }

        // This runs for every item that was not skipped, even when the copy returned null.
        ex.bindParent(getStorage(), getSelf(), Clock2.getSyncedTime());
      }
      // Only AbstractNode sources are listed, and their entry may be null.
      if (be instanceof AbstractNode) {
        copiedEntries.add(key2);
      }
    }
  }

  public ArrayList getCopiedEntries() {
    return copiedEntries;
  }

  @Override
  protected BaseMessage getEventSink() {
    return trashTracker;
  }

  @Override
  protected Bundle getResultSink() {
    return tagMap;
  }

  private void copyNodeData(LinkedFolder targetNode, LinkedFolder sourceNode) {
    targetNode.mergeFrom(sourceNode);
  }

  /**
   * Overwrites an existing file in place. The target's current state is archived into tagMap and
   * undoLog before the source version is applied. Nothing changes when the source has no usable
   * version.
   */
  private void copyLinkedElement(ExtrasHolder long5, FileElement delem2, FileElement node2) throws DefaultError {
    ItemRecord ttv1 = findSourceRef(node2);
    if (ttv1 != null) {
      delem2.archive(tagMap, clock.getCurrentTime(), true, undoLog);
      finishElementCopy(long5, node2, ttv1, node2.getPendingVersion(), delem2);
      delem2.mergeFrom(node2);
      delem2.releaseVersions(tagMap,clock.getItemIds(),undoLog);
    }
  }

  /**
   * Only FileElement and LinkedFolder sources can be copied. Anything else trips the assertion, or
   * throws CacheException when assertions are off.
   */
  private ItemNode copyEntry(ExtrasHolder long5, AbstractNode targ, Name paste, ItemNode be) throws DefaultError, CacheException {
    if (be instanceof FileElement) {
      // A file can only be pasted into a LinkedFolder destination. The cast fails for any other
      // destination.
      return copyElement(long5, (LinkedFolder) targ, paste, (FileElement) be);
    } else if (be instanceof LinkedFolder) {
      return copyNode(long5, targ, paste, (LinkedFolder) be);
    }
    assert false : "Cannot copy: " + be;
    throw new CacheException("Cannot copy: " + be);
  }

  private LinkedFolder copyNode(ExtrasHolder long5, AbstractNode targ, Name paste, LinkedFolder be) throws DefaultError, CacheException {
    LinkedFolder nk = targ.copyChild(be, clock);
    copyAttributes(be, long5, targ.getStore(), nk);
    copyMetadata(be, nk);
    nk.bindParent(getStorage(), getSelf(), nk.updatedAt());
    nk.setItemName(paste);
    nk.setFlag8(be.hasFlagEight());
    return nk;
  }

  private FileElement copyElement(ExtrasHolder long5, LinkedFolder targ, Name paste, FileElement be) throws DefaultError {
    // find the most recent version from source; without one nothing is copied
    ItemRecord ttv1 = findSourceRef(be);
    if (ttv1 != null) {
      FileElement delem2 = new FileElement(targ, long5, paste, clock, be.isHidden());
      ItemRecord pv = be.getPendingVersion();
      // A missing pending version stays null.
      if (pv != null) {
        pv = pv.duplicate();
      }
      finishElementCopy(long5, be, ttv1, pv, delem2);
      return delem2;
    }
    return null;
  }

  private void finishElementCopy(ExtrasHolder pm, FileElement madeMap, ItemRecord aim, ItemRecord pc, FileElement delem2) throws DefaultError {
    delem2.copyFrom(madeMap); // copy meta etc
    delem2.setAllowed(false);
    // activate may return a link that still has to run. It is kept in pendingTasks and handed to
    // the scheduler only from onCommit.
    Link2 pj = delem2.activate(tagMap, getStorage(), getSelf(), undoLog, aim, pc,madeMap.getPreview());
    if (pj != null) {
      pendingTasks.add(pj);
    }
    RecordFactory src = madeMap.getStore();
    copyMetadata(madeMap, delem2);
    copyAttributes(madeMap, pm, src, delem2);
    delem2.setBlocks(madeMap.copyBlocks(), madeMap.getSize());
    if (trashTracker != null) {
      trashTracker.run(delem2, true);
    }
  }

  protected void copyMetadata(ItemNode source, ItemNode target) {
    target.setTags(source.getTags());
    target.setDescription(source.getDescription());
  }

  private ItemRecord findSourceRef(FileElement source1) throws DefaultError {
    // A current version is reused through a shallow key copy and flagged true. Without one, the
    // type 41 record in the access rights is opened as a stream and flagged false. Locked or busy
    // content makes the item uncopyable (null) instead of throwing.
    ItemRecord ttv1 = source1.getCurrentVersion();
    if (ttv1 == null) {
      // no current version: fall back to the referenced content record
      ElementKey buf = source1.getAccessRights().getByTag((byte) 41);
      if (buf == null) {
        return null;
      }
      try {
        NodeEntry rhb = (NodeEntry) source1.getStore().createRecord(source1.getOwnerKey(), buf);
        Content2 cnb = rhb.createStream(source1.checkAccess());
        ttv1 = new ItemRecord(cnb, rhb.getNodeKey(), source1.getUpdatedTime(), false);
      } catch (ElementLockedException e) {
        return null;
      } catch (ElementBusyException e) {
        return null;
      }
    } else {
      ttv1 = new ItemRecord(ttv1.getKey().copyShallow(), ttv1.getSource(), ttv1.getDate(), true);
    }
    return ttv1;
  }

  private void copyAttributes(ItemNode source_ibn, ExtrasHolder pm, RecordFactory src, ItemNode target_ibn) throws DefaultError {
    // copy attribute elements of these types
    byte[] types = new byte[]{53, 54, 52, 51};
    for (byte tp : types) {
      if (source_ibn.hasFlagSet(tp)) {
        try {
          Thumbnail dbe2 = (Thumbnail) src.createRecord(source_ibn.getOwnerKey(), source_ibn.getAccessRights().getByTag(tp));
          Thumbnail dbe3 = new Thumbnail(target_ibn, dbe2.getData(), tp);
          pm.addExtra(dbe3);
          target_ibn.getAccessRights().addChild(dbe3.key());
        } catch (ElementDeletedException e) {
          // failed, ignore
        } catch (ElementNeverExistedException e) {
          // failed, ignore
        }
      }

    }
  }

  @Override
  protected synchronized void onCommit(TransactionLocks kt, TransactionBundle ka) {
    super.onCommit(kt, ka);
    // Links collected in performWork are scheduled only after super.onCommit has run.
    flushPending();
  }

  private void flushPending() {
    // pendingTasks is null on an instance read back without that field.
    if (pendingTasks == null || pendingTasks.size() <= 0) {
      return;
    }
    LinkScheduler.scheduleLink(getOwner(), (Link2[]) pendingTasks.toArray(new Link2[pendingTasks.size()]));
  }

  @Override
  public short getType() {
    return 163;
  }

  public CopyOperation() {
  }

  @Override
  public int readBody(ByteBuffer bb) {
    int base = super.readBody(bb);
    // Each field is a tag followed by its body. Tags this class does not handle go to the
    // superclass, and skipChunkRemainder always runs with the body start position.
    byte count = bb.get(); // read # of fields
    for (int i = 0; i < count; ++i) { // parse fields
      int tp = Codec2.readChunkLength(bb);
      int tag = bb.getInt();
      int tmp = bb.position();

      switch (tag) {
        case 2118718495: {
          int n = Codec2.readCount(bb);
          pendingTasks = new ArrayList(Codec2.listCapacity(n, bb));
          for (int k = 0; k < n; ++k) {
            Link2 tt2 = Link2.read(bb);
            pendingTasks.add(tt2);
          }
          break;
        }
        case 2005808342: {
          int n = Codec2.readCount(bb);
          pendingRefs = new ArrayList(Codec2.listCapacity(n, bb));
          for (int k = 0; k < n; ++k) {
            KeyPair tt2 = KeyPair.read(bb);
            pendingRefs.add(tt2);
          }
          break;
        }
        case -1420601579: {
          trashTracker = (Catalog) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(bb);
          break;
        }
        case 3496543: {
          tagMap = (Bundle) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(bb);
          break;
        }
        default: {
          super.addChunk(bb, tp, tag, base);
        }
      }
      super.skipChunkRemainder(bb, tmp, tp, tag);
    }

    // readBody and getVersion2 both return the superclass value plus one and must stay in step.
    return base + 1;

  }

  @Override
  public int getVersion2(ByteBuffer b) {
    int rv = super.getVersion2(b);
    byte count = 0;
    // Null fields are not written and count covers only the written ones. The tag constants here
    // must match those in readBody, which dispatches by tag, so write order does not matter to the
    // reader.
    int pos = writePlaceholder(b);
    if (trashTracker != null) {
      ++count;
      int fpos = writeHeaderPlaceholder(b, -1420601579);
      trashTracker.toBytes(b);
      patchLength(b, fpos);
    }
    if (pendingRefs != null) {
      ++count;
      int fpos = writeHeaderPlaceholder(b, 2005808342);
      int mnsz = pendingRefs.size();
      Codec2.writeCount(mnsz, b);
      for (KeyPair node : (ArrayList<KeyPair>) pendingRefs) {
        node.toBytes(b);
        --mnsz;
      }
      // Checks that the number of items written equals the count prefix.
      assert mnsz == 0;
      patchLength(b, fpos);
    }
    if (pendingTasks != null) {
      ++count;
      int fpos = writeHeaderPlaceholder(b, 2118718495);
      int mnsz = pendingTasks.size();
      Codec2.writeCount(mnsz, b);
      for (Link2 jobid : (ArrayList<Link2>) pendingTasks) {
        jobid.toBytes(b);
        --mnsz;
      }
      assert mnsz == 0;
      patchLength(b, fpos);
    }

    if (tagMap != null) {
      ++count;
      int fpos = writeHeaderPlaceholder(b, 3496543);
      tagMap.toBytes(b);
      patchLength(b, fpos);
    }

    writeLevels(b, count, pos, rv);
    return rv + 1;
  }
}
