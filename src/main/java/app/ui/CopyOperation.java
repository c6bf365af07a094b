/*
 * Copies a set of item nodes into a destination node as one transaction, and each name clash is
 * resolved before its copy is made. The constructor wraps each source in an OwnerSelector and
 * builds the conflict handler, clock, folder placer and change tracker, and addHandlers registers
 * all of them. For each source, performWork fetches it, asks the conflict handler whether to skip,
 * rename, replace or fail, and then makes a new copy or overwrites the existing entry. Links
 * returned while activating copied file elements are held in pendingTasks and scheduled only in
 * onCommit. readBody and writeBody store the tag bundle, event catalog, pending links and pending
 * refs as tagged chunks.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class CopyOperation extends Transaction2 {

  /**
   * One selector per source, in the same order as the constructor's coll argument; performWork
   * reads copiers[i] together with targetNames[i].
   */
  private OwnerSelector[] copiers;
  /**
   * May be null, and then each copy keeps the source's schema() name; when it is set it needs at
   * least as many entries as copiers.
   */
  private Name[] targetNames;
  /**
   * Returned by getResultSink and passed to archive, activate and releaseVersions, so every copied
   * file element records into the same bundle.
   */
  private Bundle tagMap;
  /**
   * Gets one entry for each source that is an AbstractNode, in source order; the entry is null
   * when that source was skipped or no copy was made.
   */
  private ArrayList copiedEntries;
  private TimestampTracker clock;
  private ArrayList pendingRefs;
  /**
   * Links returned by activate during performWork; flushPending hands them to LinkScheduler only
   * after commit.
   */
  private ArrayList pendingTasks;
  private FolderPlacer nameMapper;
  /**
   * Only set in performWork when the destination is public, so in other cases getEventSink returns
   * null and finishElementCopy skips the run call.
   */
  private Catalog trashTracker;
  private ChangeTracker undoLog;
  private PasteConflictHandler nameResolver;

  /**
   * @param ex copy destination
   * @param names optional names for copied elements, parallel to coll
   * @param coll elements to copy
   */
  public CopyOperation(AccessControl holderKey, DefaultConflictHandler crt, AbstractNode ex, Name[] names, ItemNode... coll) {
    // performWork reads the destination back as getOriginalLocks()[0] and casts it to
    // AbstractNode.
    super(ex);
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
      // Each selector is built from the source's ref with TypeCodes.unionTypes, and only the ref
      // is kept, so performWork must fetch the source again.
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
    for (OwnerSelector copier : copiers) {
      l.add(copier);
    }
    l.add(nameResolver);
    l.add(clock);
    l.add(nameMapper);
    l.add(undoLog);
  }

  @Override
  protected void performWork(ExtrasHolder key) throws DefaultError, CacheException, ElementException {
    // The destination must not be deleted when the work runs; this is asserted, not checked.
    AbstractNode ex = (AbstractNode) key.getOriginalLocks()[0];
    assert !ex.isDeleted();

    if (ex.isPublic()) {
      trashTracker = new Catalog(true);
    }
    // Sources are fetched again through the replicator, because the constructor kept only their
    // refs.
    Resolver cacheManager = Services2.getManager().getReplicator();
    for (int i = 0; i < copiers.length; ++i) {
      ItemNode source = (ItemNode) cacheManager.fetch(null, copiers[i].getTarget());
      // check if the paste name conflicts with an existing name and resolve it
      ConflictMode mode = nameResolver.getResult(source.key());
      ElementKey copiedKey = null;

      // SKIP makes no copy and does not rebind the destination, but an AbstractNode source still
      // adds a null entry to copiedEntries.
      if (mode != ConflictMode.SKIP) {
        // When targetNames is null, a source pastes under its own schema() name; with RENAME, the
        // name skipTaken returns for this destination is used instead.
        Name paste = this.targetNames != null ? this.targetNames[i] : source.schema();
        if (mode == ConflictMode.RENAME) {
          paste = nameMapper.skipTaken(ex, paste);
        } else if (mode == ConflictMode.REPLACE) { // replace
          // This result is used without a null check, so REPLACE needs an entry with this name to
          // exist in the destination.
          ElementKey existing = nameMapper.findFreeSlot(ex, paste);
          // REPLACE treats the existing entry by type. Type 19 is removed from the index and a
          // fresh copy is made below. Type 18 and the simple types are overwritten in place and
          // keep their key. Any other type leaves copiedKey null, so a new copy is made next to it.
          if (existing.getType() == 19) {
            ex.getIndex().removeByName(existing);
          } else if (existing.getType() == 18) {
            // The existing entry is resolved under the destination's owner key, and the source is
            // cast to FileElement, so replacing this type needs a file source.
            copyLinkedElement(key, (FileElement) key.resolve(new KeyPair(ex.getOwnerKey(), existing)), (FileElement) source);
            copiedKey = existing;
          } else if (existing.matchesAnyType(TypeCodes.simpleTypes)) {
            copyNodeData((LinkedFolder) key.resolve(new KeyPair(ex.getOwnerKey(), existing)), (LinkedFolder) source);
            copiedKey = existing;
          }
        } else if (mode == ConflictMode.FAIL) {
          // Throwing inside the loop means no source after this one is processed.
          throw new CacheException("Name conflict with " + paste);
        }
        // otherwise a new copy is made
        if (copiedKey == null) { // copy
          // copyEntry returns null for a file source with no version to copy; copiedKey then stays
          // null and nothing is registered or locked.
          ItemNode copy = copyEntry(key, ex, paste, source);
          if (copy != null) {
            key.addExtra(copy);
            nameMapper.addItemLimited(ex, paste, copy.key());
            copiedKey = copy.key();
            addLocks(copy, key);
          }
        }

        // Runs once for each source that is not skipped, even when no copy came out, and stamps
        // the destination with the synced time.
        ex.bindParent(getStorage(), getSelf(), Clock2.getSyncedTime());
      }
      // File sources add nothing here, so with mixed sources the list is not aligned index by
      // index with copiers.
      if (source instanceof AbstractNode) {
        copiedEntries.add(copiedKey);
      }
    }
  }

  /**
   * Returns the live list that performWork fills; it is empty before the work runs.
   */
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

  /**
   * Overwrites the existing folder in place, so it keeps its key and no new entry is made.
   */
  private void copyNodeData(LinkedFolder targetNode, LinkedFolder sourceNode) {
    targetNode.mergeFrom(sourceNode);
  }

  /**
   * Overwrites an existing file in place: it archives the target at the clock's time, activates it
   * with the source's version and the source's pending version as is, merges the remaining state,
   * then releases versions for the clock's item ids. Nothing changes when the source has no
   * version to copy.
   */
  private void copyLinkedElement(ExtrasHolder holder, FileElement target, FileElement source) throws DefaultError {
    ItemRecord sourceVersion = findSourceRef(source);
    if (sourceVersion != null) {
      target.archive(tagMap, clock.getCurrentTime(), true, undoLog);
      finishElementCopy(holder, source, sourceVersion, source.getPendingVersion(), target);
      target.mergeFrom(source);
      target.releaseVersions(tagMap,clock.getItemIds(),undoLog);
    }
  }

  /**
   * The FileElement test comes before LinkedFolder, so a source that is both takes the element
   * path.
   */
  private ItemNode copyEntry(ExtrasHolder holder, AbstractNode destination, Name paste, ItemNode source) throws DefaultError, CacheException {
    if (source instanceof FileElement) {
      return copyElement(holder, (LinkedFolder) destination, paste, (FileElement) source);
    } else if (source instanceof LinkedFolder) {
      return copyNode(holder, destination, paste, (LinkedFolder) source);
    }
    // Any other type trips the assertion when assertions are enabled, and otherwise throws
    // CacheException.
    assert false : "Cannot copy: " + source;
    throw new CacheException("Cannot copy: " + source);
  }

  private LinkedFolder copyNode(ExtrasHolder holder, AbstractNode destination, Name paste, LinkedFolder source) throws DefaultError, CacheException {
    // copyChild creates the new folder under the destination using the shared clock.
    LinkedFolder copy = destination.copyChild(source, clock);
    // Attribute records are read through the destination's store here, while finishElementCopy
    // reads them through the source's store.
    copyAttributes(source, holder, destination.getStore(), copy);
    copyMetadata(source, copy);
    copy.bindParent(getStorage(), getSelf(), copy.updatedAt());
    copy.setItemName(paste);
    copy.setFlag8(source.hasFlagEight());
    return copy;
  }

  /**
   * Returns null, with no element created, when findSourceRef finds nothing to copy.
   */
  private FileElement copyElement(ExtrasHolder holder, LinkedFolder destination, Name paste, FileElement source) throws DefaultError {
    // find the most recent version from source; without one nothing is copied
    ItemRecord sourceVersion = findSourceRef(source);
    if (sourceVersion != null) {
      FileElement copy = new FileElement(destination, holder, paste, clock, source.isHidden());
      ItemRecord pendingVersion = source.getPendingVersion();
      // The copy gets its own duplicate() of the pending version, unlike copyLinkedElement, which
      // passes the source's pending version as is.
      if (pendingVersion != null) {
        pendingVersion = pendingVersion.duplicate();
      }
      finishElementCopy(holder, source, sourceVersion, pendingVersion, copy);
      return copy;
    }
    return null;
  }

  /**
   * Shared by new copies and in-place overwrites: it copies meta, activates the target with the
   * given versions and preview, then copies metadata, attributes and blocks.
   */
  private void finishElementCopy(ExtrasHolder holder, FileElement source, ItemRecord sourceVersion, ItemRecord pendingVersion, FileElement target) throws DefaultError {
    target.copyFrom(source); // copy meta etc
    target.setAllowed(false);
    Link2 link = target.activate(tagMap, getStorage(), getSelf(), undoLog, sourceVersion, pendingVersion,source.getPreview());
    // activate may return no link, and only returned links are scheduled after commit.
    if (link != null) {
      pendingTasks.add(link);
    }
    RecordFactory store = source.getStore();
    copyMetadata(source, target);
    copyAttributes(source, holder, store, target);
    target.setBlocks(source.copyBlocks(), source.getSize());
    if (trashTracker != null) {
      trashTracker.run(target, true);
    }
  }

  protected void copyMetadata(ItemNode source, ItemNode target) {
    target.setTags(source.getTags());
    target.setDescription(source.getDescription());
  }

  /**
   * Prefers the current version and wraps a shallow copy of its key with the flag true. Otherwise
   * it opens the content record referenced under tag 41 and wraps its stream with the flag false.
   * A missing reference, a locked element or a busy element gives null, and then no copy is made.
   */
  private ItemRecord findSourceRef(FileElement source) throws DefaultError {
    ItemRecord version = source.getCurrentVersion();
    if (version == null) {
      // no current version: fall back to the referenced content record
      ElementKey contentKey = source.getAccessRights().getByTag((byte) 41);
      if (contentKey == null) {
        return null;
      }
      try {
        NodeEntry entry = (NodeEntry) source.getStore().createRecord(source.getOwnerKey(), contentKey);
        Content2 content = entry.createStream(source.checkAccess());
        version = new ItemRecord(content, entry.getNodeKey(), source.getUpdatedTime(), false);
      } catch (ElementLockedException e) {
        return null;
      } catch (ElementBusyException e) {
        return null;
      }
    } else {
      version = new ItemRecord(version.getKey().copyShallow(), version.getSource(), version.getDate(), true);
    }
    return version;
  }

  /**
   * For each of the four attribute types the source flags, it reads that Thumbnail record, builds
   * a new one on the target, registers it as an extra and adds its key to the target's access
   * rights. A record that is deleted or never existed is skipped, so the copy just lacks that
   * attribute.
   */
  private void copyAttributes(ItemNode source, ExtrasHolder holder, RecordFactory store, ItemNode target) throws DefaultError {
    // copy attribute elements of these types
    byte[] types = new byte[]{53, 54, 52, 51};
    for (byte type : types) {
      if (source.hasFlagSet(type)) {
        try {
          Thumbnail sourceThumbnail = (Thumbnail) store.createRecord(source.getOwnerKey(), source.getAccessRights().getByTag(type));
          Thumbnail thumbnail = new Thumbnail(target, sourceThumbnail.getData(), type);
          holder.addExtra(thumbnail);
          target.getAccessRights().addChild(thumbnail.key());
        } catch (ElementDeletedException e) {
          // failed, ignore
        } catch (ElementNeverExistedException e) {
          // failed, ignore
        }
      }

    }
  }

  @Override
  protected synchronized void onCommit(TransactionLocks locks, TransactionBundle result) {
    // The superclass commit runs first, so links are scheduled only after it has completed.
    super.onCommit(locks, result);
    flushPending();
  }

  private void flushPending() {
    // pendingTasks is null on an instance made with the no-arg constructor when readBody found no
    // links chunk.
    if (pendingTasks == null || pendingTasks.size() <= 0) {
      return;
    }
    LinkScheduler.scheduleLink(getOwner(), (Link2[]) pendingTasks.toArray(new Link2[pendingTasks.size()]));
  }

  @Override
  public short getType() {
    // Message type code; DeleteTask, GroupCreator2 and MultiTargetOperation return other codes.
    return 163;
  }

  /**
   * Used when reading from bytes: copiers, targetNames, nameResolver and the other handlers stay
   * null, and readBody fills only the four fields it stores.
   */
  public CopyOperation() {
  }

  @Override
  public int readBody(ByteBuffer bb) {
    int base = super.readBody(bb);
    // Each field is a tag followed by its body. Tags this class does not handle go to the
    // superclass, and skipChunkRemainder always runs with the body start position.
    byte count = bb.get(); // read # of fields
    for (int i = 0; i < count; ++i) { // parse fields
      // The chunk length is read before the tag, and start is taken after the tag, so
      // skipChunkRemainder can measure what the case consumed.
      int length = Codec2.readChunkLength(bb);
      int tag = bb.getInt();
      int start = bb.position();

      switch (tag) {
        case 2118718495: {
          int n = Codec2.readCount(bb);
          pendingTasks = new ArrayList(Codec2.listCapacity(n, bb));
          for (int k = 0; k < n; ++k) {
            pendingTasks.add(Link2.read(bb));
          }
          break;
        }
        case 2005808342: {
          int n = Codec2.readCount(bb);
          pendingRefs = new ArrayList(Codec2.listCapacity(n, bb));
          for (int k = 0; k < n; ++k) {
            pendingRefs.add(KeyPair.read(bb));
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
          super.addChunk(bb, length, tag, base);
        }
      }
      super.skipChunkRemainder(bb, start, length, tag);
    }

    // readBody and writeBody both return the superclass value plus one and must stay in step.
    return base + 1;

  }

  @Override
  public int writeBody(ByteBuffer b) {
    int rv = super.writeBody(b);
    byte count = 0;
    // Reserves the field-count slot; writeLevels fills it with count once all optional chunks are
    // written.
    int pos = writePlaceholder(b);
    if (trashTracker != null) {
      ++count;
      // Each chunk writes its tag with a length placeholder, then its body, then patchLength fills
      // in the length at fpos. readBody dispatches on tag, so the order of chunks here does not
      // have to match its switch.
      int fpos = writeHeaderPlaceholder(b, -1420601579);
      trashTracker.toBytes(b);
      patchLength(b, fpos);
    }
    if (pendingRefs != null) {
      ++count;
      int fpos = writeHeaderPlaceholder(b, 2005808342);
      int remaining = pendingRefs.size();
      Codec2.writeCount(remaining, b);
      for (KeyPair pair : (ArrayList<KeyPair>) pendingRefs) {
        pair.toBytes(b);
        --remaining;
      }
      // Checks that the loop wrote exactly the number of items given to writeCount.
      assert remaining == 0;
      patchLength(b, fpos);
    }
    if (pendingTasks != null) {
      ++count;
      int fpos = writeHeaderPlaceholder(b, 2118718495);
      int remaining = pendingTasks.size();
      Codec2.writeCount(remaining, b);
      for (Link2 link : (ArrayList<Link2>) pendingTasks) {
        link.toBytes(b);
        --remaining;
      }
      assert remaining == 0;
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
