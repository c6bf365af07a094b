package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Purges items from the recycle bin. Lock 0 is the bin, and a source item becomes lock 1 only when
 * one is given.
 */
public class DeleteTask extends Transaction2 {

  private ElementKey[] deleteTargets;
  private ArrayList visitors;
  private ChangeTracker undoLog;
  Bundle recordMap;
  long freedBytes;
  ArrayList pendingRecords;
  ArrayList remainingRefs;

  /**
   * @param recycleNode the recycle bin
   * @param sourceNode optional item from which the targets are removed
   * @param deleteTargets all deleted items
   */
  public DeleteTask(RecycleBin recycleNode, ItemNode sourceNode, ElementKey[] deleteTargets) {
    this(recycleNode.getOwnerKey(),recycleNode.key(), sourceNode==null?null:sourceNode.key(), deleteTargets);
  }

  public DeleteTask(ElementKey recycleNode, ElementKey searchKey, ElementKey sourceNode, ElementKey[] deleteTargets) {
    // The lock array has one or two entries. performWork uses that length to choose per-key or
    // bulk removal.
    super(recycleNode, sourceNode==null?new ElementKey[]{searchKey}:new ElementKey[]{searchKey, sourceNode});
    this.deleteTargets = deleteTargets;
    this.visitors = new ArrayList();
    this.remainingRefs = new ArrayList();
    this.undoLog = new ChangeTracker();
    this.recordMap = new Bundle(true);
    for (ElementKey key : deleteTargets) {
      // Each target starts in remainingRefs and gets its own DeleteChecker. The checker drops the
      // target from remainingRefs on a permanent failure.
      assert key.isBlockable() : key;
      remainingRefs.add(key);
      visitors.add(new DeleteChecker(this,key));
    }
  }
  
  @Override
  protected Permission[] collectLockKeys(Element2[] locks) {
    // Deleting always requires CLEAR_TRASH, whatever elements are locked.
    return new Permission[]{Permission.CLEAR_TRASH};
  }

  /**
   * adds a DeleteChecker for every target and the change tracker
   * @param l
   */
  @Override
  protected void addHandlers(ArrayList l) {
    super.addHandlers(l);
    l.addAll(visitors);
    l.add(undoLog);
  }

  @Override
  public ElementKey[] getExtraKeys() {

    // These are the targets that no checker has dropped.
    return (ElementKey[]) remainingRefs.toArray(new ElementKey[0]);
  }

  @Override
  protected void performWork(ExtrasHolder lnh) {
    Element2[] locks = lnh.getOriginalLocks();
    RecycleBin rnb = (RecycleBin) locks[0];
    recordMap.addBindingsTo(undoLog);
    if(locks.length==2 && locks[1] instanceof ItemNode){
      ItemNode bk = (ItemNode) locks[1];
      for(ElementKey key:deleteTargets){
        // Only targets the source references are removed, from the source and the bin. The whole
        // freed size goes with the first removal and later calls get 0. For example, two matching
        // targets with 300 bytes freed in total give calls with 300 and then 0.
        if(bk.getAccessRights().removeCount(key)!=0){ // if the potential source has the item, it drops it
          rnb.removeKey(key, freedBytes);
          freedBytes = 0; // freed bytes are counted only once
        }
      }
    }else{
      assert locks.length==1;
      // Without a source, all targets are removed in one call with the full total.
      rnb.removeKeys(deleteTargets, freedBytes);
    }
  }

  @Override
  protected Bundle getResultSink() {
    // pendingRecords is set only by readBody. When present, the result bundle is rebuilt from it.
    if (pendingRecords != null) {
      assert recordMap==null;
      recordMap = new Bundle(pendingRecords);
    }
    return recordMap;
  }

  @Override
  public short getType() {
    return 219;
  }

  public DeleteTask() {
  }

  @Override
  public int readBody(ByteBuffer bb) {
    int base = super.readBody(bb);
    byte count = bb.get(); // read # of fields
    for (int i = 0; i < count; ++i) { // parse fields
      int length = Codec2.readChunkLength(bb);
      int tag = bb.getInt();
      int start = bb.position();

      switch (tag) {
        case -2081241517: {
          int n = Codec2.readCount(bb);
          pendingRecords = new ArrayList(Codec2.listCapacity(n, bb));
          for (int k = 0; k < n; ++k) {
            pendingRecords.add(TypedMessage.read(bb));
          }
          break;
        }
        case 1090072282: {
          recordMap = (Bundle) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(bb);
          break;
        }
        case -214276271: {
          deleteTargets = new ElementKey[Codec2.readCount(bb)];
          for (int k = 0; k < deleteTargets.length; ++k) {
            deleteTargets[k] = ElementKey.read(bb);
          }
          break;
        }
        default: {
          super.addChunk(bb, length, tag, base);
        }
      }
      super.skipChunkRemainder(bb, start, length, tag);
    }

    return base + 1;

  }

  @Override
  public int writeBody(ByteBuffer b) {
    int rv = super.writeBody(b);
    byte count = 0;
    int pos = writePlaceholder(b);

    if (pendingRecords != null) {
      ++count;
      int fpos = writeHeaderPlaceholder(b, -2081241517);
      
      int mnsz = pendingRecords.size();
      Codec2.writeCount(mnsz, b);
      for (TypedMessage delem : (ArrayList<TypedMessage>) pendingRecords) {
        delem.toBytes(b);
        --mnsz;
      }
      assert mnsz == 0;
      patchLength(b, fpos);
    }
    if (deleteTargets != null) {
      ++count;
      int fpos = writeHeaderPlaceholder(b, -214276271);
      Codec2.writeCount(deleteTargets.length, b);
      for (ElementKey key : deleteTargets) {
        key.toBytes(b);
      }
      patchLength(b, fpos);
    }

    if (recordMap != null) {
      ++count;
      int fpos = writeHeaderPlaceholder(b, 1090072282);
      recordMap.toBytes(b);
      patchLength(b, fpos);
    }

    writeLevels(b, count, pos, rv);
    return rv + 1;
  }
}
