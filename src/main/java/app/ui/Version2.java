/*
 * Versioned encrypted record that links its copies into a chain. The next link leads toward the
 * newest version, which links to itself. The prev link leads toward a self-linked base, which
 * findPrevious finds. Each version carries a number, a random versionId and an owner key.
 * newVersion derives the successor. lock and release bracket an update by clearing and then
 * restoring the committed flag, and lock checks that this record directly succeeds the local copy.
 * Chain walks such as rethrow start at the base and follow next to the latest, and the three
 * fields serialize as tagged chunks.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Random;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Version2 extends EncryptedData implements Cloneable, Comparable {
   
   private static final Logger log = LoggerFactory.getLogger(Version2.class);
   
   /**
    * A single shared generator draws the versionId of every new version.
    */
   private static final Random rand = new Random();
   
   private int version;
   private int versionId;
   private ElementKey ownerId;
   
   /**
    * True while the record is not held open; lock clears it, while release and the copies made by
    * newVersion set it.
    */
   private boolean committed;
   /**
    * next leads toward newer versions; the latest points at itself, and null means there is no
    * newer link.
    */
   private volatile Version2 next;
   /**
    * prev leads toward the base of the chain, and the base points at itself.
    */
   private volatile Version2 prev;

   /**
    * A fresh record starts committed as version 1 with versionId 0; an immutable owner key is
    * allowed only for ImmutableRecord.
    */
   public Version2(Key2 other, ElementKey ownerId) {
      super(other);
      this.ownerId = ownerId;
      this.version = 1;
      this.versionId = 0;
      this.committed = true;
      assert (!ownerId.isImmutable() || this instanceof ImmutableRecord);
   }

   /**
    * Create a new branch as a copy of this object that is inserted into the doubly linked list
    * as a ring to this object. The copy has this object's predecessor set
    * as its predecessor.
    */
   public Version2 branch() {
      assert !committed;
      assert next == null : next;
      Version2 other = this.copyItem();
      other.setNext(other);
      this.setNext(other);
      // The copy shares this record's base. Example: with base B and this record R whose next is
      // null, R.next becomes the copy, and the copy links to itself as the latest.
      other.setPrevious(findPrevious());
      return other;
   }
   
   /**
    * The copy points at the current latest, but no node in the chain points at the copy, so the
    * chain itself is unchanged; a latest must exist.
    */
   public Version2 forkLatest() {
      assert !committed;
      Version2 copy = copyItem();
      Version2 latest = findLatest();
      assert latest != null;
      copy.setNext(latest);
      return copy;
   }
   
   /**
    * Follows next links until it reaches a self-linked node; a null link anywhere along the way
    * yields null.
    */
   private Version2 findLatest() {
      Version2 next = this.next;
      if (next == null) {
         return null;
      } else if (next == this) {
         return this;
      } else {
         return next.findLatest();
      }
   }
   
   public void setPrevious(Version2 other) {
      assert other != this;
      this.prev = other;
   }

   /**
    * Create a new version of this record.
    * Must be called on a non-committed object.
    * @return the new version record, a shallow copy of this record.
    */
   public Version2 newVersion() {
      assert !committed;
      Version2 other = copyItem();
      // Example: from version 3 the copy gets version 4, a fresh random versionId, this record's
      // base as prev and no next.
      other.setPrevious(findPrevious());
      other.committed = true;
      other.versionId = rand.nextInt();
      other.version++;
      assert other.getCipher() != null;
      return other;
   }
   
   protected final int[] getLevels() {
      return new int[]{versionId};
   }
   
   /**
    * Ends a lock. With no local copy only version 1 is allowed; otherwise this record takes the
    * local copy's base as its own and is committed again.
    */
   public void release(Version2 local) {
      if (local == null) {
         assert this.version == 1;
      } else {
         setPrevious(local.findPrevious());
      }
      committed = true;
   }
   
   /**
    * Create a lock entry to this record.
    */
   public LockEntry lock(Version2 local) throws KeyConflictException, MissedApprovalException {
      assert committed;
      // The flag is cleared before any check, so a thrown exception still leaves the record
      // uncommitted.
      committed = false;
      // Without a local copy only a first version can be locked, and it needs no lock entry.
      if (local == null) {
         if (this.version == 1) {
            return null;
         } else {
            throw new MissedApprovalException(key(), version);
         }
      }
      
      // Example: a local version 3 and this version 4 with the same key give an entry carrying
      // both versionIds. Version 5 or a different key is a missed approval, and an identical key,
      // version and versionId is a key conflict.
      if (this.isSuccessorOf(local)) {
         return new LockEntry(ownerId, version, versionId, local.versionId);
      } else {
         if (key().equals(local.key()) && 
               versionId == local.versionId && 
               version == local.version) {
            throw new KeyConflictException(key());
         } else {
            throw new MissedApprovalException(key(), version);
         }
      }
   }
   
   public LockRecord toRecord() {
      return new LockRecord(key(), version, versionId);
   }
   
   public KeyedRecord toEvent() {
      return new KeyedRecord(key(), getCipher());
   }
   
   /**
    * Clear the next reference of the nearest previous record.
    */
   public void detachNext() {
      // Afterwards the base no longer leads to newer versions, so findLatest from the base returns
      // null.
      Version2 findPrevious = findPrevious();
      if (findPrevious != null) {
         findPrevious.setNext(null);
      }
   }

   /**
    * Makes e the latest after this record. The base, if any, must link directly to this record
    * while this record is latest. Both then link to e, e links to itself, and e takes the base as
    * its prev.
    */
   public void insertAfter(Version2 e) {
      Version2 prev = findPrevious();
      if (prev != null) {
         assert prev.next == this;
         assert next == this;
         prev.setNext(e);
      }
      setNext(e);
      e.setNext(e);
      e.setPrevious(prev);
   }
   
   private void setNext(Version2 other) {
      this.next = other;
   }
   
   
   public void markLatest() {
      // Only a first version may declare itself the latest.
      assert version() == 1 : this + ", " + version();
      this.next = this;
   }
    
   /**
    * Find nearest prev with direct access. 
    * @return the first previous, lowermost, element in the doubly linked list or null if 
    * none exists.
    */
   public Version2 findPrevious() {
      // Walks prev links recursively. The assertions require intermediate nodes and a self-linked
      // base to be uncommitted.
      Version2 prev = this.prev;
      if (prev == this) {
         assert !prev.committed;
         return this;
      }
      if (prev == null) {
         return null;
      }
      assert !prev.committed;
      return prev.findPrevious();
   }
     
   @SneakyThrows
   public Version2 rethrow() throws ElementDeletedException {
      // Starts from the base, or from this record if there is no base, and walks to the latest,
      // falling back to the start when there is no latest. A deletion marker found there throws
      // its error instead of being returned.
      Version2 firstPrev = findPrevious();
      if (firstPrev == null) {
         firstPrev = this;
      }
      Version2 latest = firstPrev.findLatest();
      if (latest == null) {
         latest = firstPrev;
      }
      if (latest instanceof WrappedThrowable) {
         WrappedThrowable wt = ((WrappedThrowable)latest);
         throw wt.getWrapped().asDeletedError();
      } else {
         return latest;
      }
      
   }
   
   public boolean isSuccessorOf(Version2 e) {
      // Requires the same key and a version exactly one higher: 4 succeeds 3, but 5 does not.
      if (e.key().equals(key()) && e.version + 1 == this.version) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Makes this record the base of previous. previous and the node after this record both point
    * back to it, it takes over previous's next when there is one, and it becomes self-based. With
    * null, only the back-link and the self-base are set.
    */
   public void insertBefore(Version2 previous) {
      assert !committed;
      assert previous == null ||
            previous.next != this; 
      if (previous != null) {
         assert prev == null;
         previous.setPrevious(this);
         if (previous.next != null) {
            this.next = previous.next;
         }
      }
      
      // Make next point back to this element.
      Version2 whiterose = next;
      if (whiterose != null) { 
         whiterose.setPrevious(this);
      }
      prev = this;
      
   }
   
   
   public int version() {
      return version;
   }
   
   public int getVersionId() {
      return versionId;
   }

   public ElementKey key() {
      return ownerId;
   }

   public ElementKey getKey() {
      return key();
   }
   
   /**
    * The key arguments are passed in swapped order, with the other record's key as the receiver of
    * compareKeys.
    */
   public int compareWith(Version2 e) {
      return e.key().compareKeys(key());
   }
   
   /**
    * Only owner keys are compared, so all versions of one element are equal to each other;
    * hashCode agrees.
    */
   public boolean equals(Object o) {
      if (o == null) {
         return false;
      } else if (((Version2)o).ownerId.equals(ownerId)) {
         return true;
      } else {
         return false;
      }
   }

   public int hashCode() {
      return ownerId.hashCode();
   }

   public short getType() {
      return 1101;
   }

   
   /**
    * A shallow Object.clone copies the version, versionId, owner and committed flag; the links are
    * cleared so the copy starts outside any chain.
    */
   public Version2 copyItem() {
      try {
         Version2 clone = (Version2)super.clone();
         clone.prev = null;
         clone.next = null;
         return clone;
      } catch (CloneNotSupportedException e) {
         throw new StoreException2(e);
      }
   }
   
   
   public String toString() {
      return getClass().getSimpleName() + ", key: " + ownerId + ", version: " + version;
   }
   
   /**
    * The fields keep their defaults (version 0, uncommitted, no owner) until they are set, for
    * example by readBody.
    */
   public Version2(){}
   
   public int readBody(ByteBuffer in) {
      int level = super.readBody(in);
      // Restores version, owner and versionId from their tagged chunks; chunks with other tags are
      // kept through addChunk.
      int N = in.get();
      for (int i = 0; i < N; i++) {
         int size = Codec2.readChunkLength(in);
         int type = in.getInt();
         int pos = in.position();
         switch (type) {
            case -113574453:
               version = Codec2.readInt(in);
               break;
            case 106079:
               ownerId = ElementKey.read(in);
               break;
            case 250399038:
               versionId = Codec2.readInt(in);
               break;
            default:
               addChunk(in, size, type, level);
         }
         skipChunkRemainder(in, pos, size, type);
      }
      return level + 1;
   }
   
   public int serializeBody(ByteBuffer out, ByteBuffer eOut) {
      byte N = 0;
      int level = super.serializeBody(out, eOut);
      int levelPos = writePlaceholder(out);
      int entryPos = writePlaceholder2(eOut);
      
      // The owner chunk is written only when an owner is set, while versionId and version are
      // always written, so N is 2 or 3; eOut receives an empty entry list.
      if (ownerId != null) {
         N++;
         int p = writeHeaderPlaceholder(out, 106079);
         ownerId.toBytes(out);
         patchLength(out, p);
      }
      
      N++;
      int p = writeHeaderPlaceholder(out, 250399038);
      Codec2.writeInt(versionId, out);
      patchLength(out, p);
      
      N++;
      p = writeHeaderPlaceholder(out, -113574453);
      Codec2.writeInt(version, out);
      patchLength(out, p);
      
      writeLevels(out, N, levelPos, level);
      writeEntries(eOut, (byte)0, entryPos, level);
      return level + 1;
   }

   public Object clone() {
      return copyItem();
   }
   
   public int compareTo(Object o) {
      return compareWith((Version2) o);
   }
}
