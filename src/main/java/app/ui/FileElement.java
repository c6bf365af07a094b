/*
 * A stored file element that tracks a current content version, an optional pending version and a
 * history of older versions, plus a block list, size, content type and revision counter. activate
 * installs a current version (wrapping content keys with a header that carries this element's ref
 * and revision), archive moves it into history, and purgeVersions promotes the latest history
 * entry when the current one is purged. Each of these records added or dropped keys in the Bundle
 * passed in. readBody and serializeBody persist all of this state as coded, length-prefixed
 * fields.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class FileElement extends ItemNode {
   private ItemRecord current;
   private ItemRecord pendingVersion;
   private VersionHistory history;
   private DataRange[] blocks;
   private Name contentType;
   private ConvertOptions pendingState;
   private int revision;
   private long size;

   /**
    * Only reorders the last two arguments and delegates.
    */
   public FileElement(LinkedFolder parent, ExtrasHolder store, Name type, boolean isSticky, TimestampTracker millis) {
      this(parent, store, type, millis, isSticky);
   }

   public FileElement(LinkedFolder parent, ExtrasHolder store, Name type, TimestampTracker millis, boolean isSticky) {
      // The element's own key comes from the parent with kind byte 18, and its timestamp is the
      // tracker's current time.
      super(parent.newKey((byte) 18), parent, millis.getCurrentTime(), isSticky);

      assert !parent.containsStore(store) : parent;

      contentType = type;

      // The tree context is bound to this element's cipher and the parent folder's files key.
      this.setTreeContext(new LinkedFileNode(this.getCipher(), parent.getFolderData().getFilesKey()));
   }

   /**
    * Leaves every field at its default until readBody or the setters fill it.
    */
   public FileElement() {
   }

   @Override
   public void bindParent(RootName parentRef, ElementKey parentKey, long date) {
      super.bindParent(parentRef, parentKey, date);
      // The current version's date only follows the binding date while no block list is set.
      if (!hasBlocks()) {
         if (current != null) {
            current.setDate(date);
         }
      }
   }

   /**
    * Every call bumps revision, so activate, which also increments it directly, raises it by two
    * in total.
    */
   public void setBlocks(DataRange[] blocks, long updated) {
      revision++;
      this.blocks = blocks;
      this.setSize(updated);
   }

   public int getRevision() {
      return revision;
   }

   /**
    * Each range is copied with DataRange.copy(); a null block list stays null rather than becoming
    * empty.
    */
   public DataRange[] copyBlocks() {
      if (blocks == null)
         return null;
      DataRange[] result = new DataRange[blocks.length];
      for (int i = 0; i < result.length; i++)
         result[i] = blocks[i].copy();
      return result;
   }

   public VersionedFile snapshot(long date) {
      // A missing block list is reported as an empty array.
      return new VersionedFile(date, getSize(), getUpdatedTime(), getRevision(), blocks == null ? new DataRange[0] : blocks);
   }


   public boolean hasContent() {
      // True when a block list is set or the history holds content; false only when both are
      // absent.
      return blocks == null && (history == null || !history.hasContent()) ? false : true;
   }

   /**
    * With no history the element counts as missing at every date; otherwise it is missing only
    * when the history finds no version at that date.
    */
   public boolean isMissingAt(long date) {
      if (history != null) {
         ItemRecord olderVersion = history.findVersionAt(updatedAt(), date);
         if (olderVersion == null)
            return true;
         return false;
      } else {
         return true;
      }
   }

   public boolean hasBlocks() {
      return blocks != null;
   }

   @Override
   public boolean isShareableNow(boolean ignoreDate) {
      // Sharing additionally requires that access checks pass locally.
      return super.isShareableNow(ignoreDate) && isLocallyReadable();
   }

   public boolean isLocallyReadable() {
      // Lock and busy failures are folded into false instead of propagating.
      try {
         return checkAccess();
      } catch (ElementLockedException e) {

         return false;
      } catch (ElementBusyException e) {
         return false;
      }
   }

   /**
    * Whether the content of the current version is complete in this machine's file cache.
    *
    * @throws LocalStoreException when there is no file cache to look in
    */
   public boolean isLocallyAvailable() throws LocalStoreException {
      ObjectCache cache = Services2.getHost().getFileCache();
      if (cache == null)
         throw new LocalStoreException();
      // getOrCreate may create a cache entry for the current key; with no current version the
      // result is false without touching the cache.
      return current != null && cache.getOrCreate(current.getKey()).isComplete();
   }

   @Override
   public void checkReadable(Resolver root, Key2 parentKey, AccessContext ctx) throws ServiceException2 {
      // An element without a link is rejected before the tree context is checked against the
      // caller's context.
      if (!hasLink())
         throw new ServiceException2("Element " + this + " is not readable");
      getTreeContext().verifyAgainst(getCipher(), ctx);
   }


   @Override
   public boolean isLocked(Resolver resolver) {
      // Any ElementException, from the super check or from loading the target folder, yields false
      // (not locked).
      try {
         if (super.isLocked(resolver))
            return true;
         // Public elements skip the password check; others are locked only when their target
         // folder has a password.
         if (isPublic())
            return false;
         try {
            LinkedFolder folder = (LinkedFolder) resolver.load(null, getTargetRef());
            return folder.getFolderData().hasPassword();
         } catch (ElementException e) {
            return false;
         }
      } catch (ElementException e) {
         return false;
      }
   }

   @Override
   public void setAllowed(boolean sharedPreviousVersion) {
      // The allowed flag is mirrored onto the current version's key as its marked state.
      super.setAllowed(sharedPreviousVersion);
      if (current != null)
         current.getKey().setMarked(sharedPreviousVersion);
   }

   public boolean isRegistered() {
      // A sticky element is never reported as registered, whatever its current version says.
      return current != null && current.isRegistered() && !isSticky();
   }

   @Override
   public boolean checkAccess() throws ElementBusyException, ElementLockedException {
      // Without a current version, access needs tag 41 in the rights; with one, the version must
      // be deletable.
      if (current == null) {
         return super.checkAccess() && getAccessRights().containsTag((byte) 41);
      } else {
         return super.checkAccess() && current.isDeletable();
      }
   }

   /**
    * Requires a current version, since prev is dereferenced after stripSystemKeys sets current to
    * null; afterwards current is null, which activate needs.
    */
   public void archive(Bundle bundle, long date, boolean eraseKey, ChangeTracker user) {
      assert bundle != null;

      ItemRecord prev = current;

      stripSystemKeys(eraseKey);
      // prev is stamped with the owner keys and updated time before it is registered in the bundle
      // with type byte 3 and pushed into history.
      prev.update(getOwnerKey(), getEffectiveOwnerKey(), getUpdatedTime());

      bundle.addTypedTarget(getRef(), prev.getKey(), (byte) 3, user);
      // History is created lazily, on the first archive.
      if (history == null)
          history = new VersionHistory(true);
      history.addVersion(prev, updatedAt(), date);

      // Any pending version is released too, so both current and pending are empty on return.
      releasePending(bundle, user);
   }

   /**
    * With replaceStart set, the children of every union type are removed. Otherwise the union
    * types that also appear in metaTypes are kept. Either way the preview, allowed state and current version
    * are cleared.
    */
   private void stripSystemKeys(boolean replaceStart) {
      // For example, a union tag that is also listed in metaTypes survives when replaceStart is
      // false but is removed when it is true.
      if (replaceStart) {
         for (byte k : TypeCodes.unionTypes)
             getAccessRights().removeByTag(k);
      } else {
         for (byte k : TypeCodes.unionTypes) {
            boolean remove = true;
            for (byte stop : TypeCodes.metaTypes) {
               if (stop == k) {
                  remove = false;
                  break;
               }
            }
            if (remove)
                getAccessRights().removeByTag(k);
         }
      }
       setPreview((ItemDetails) null);
      super.setAllowed(false);
      current = null;
   }

   public long getSizeAt(long millis) {
      if (history != null && history.hasContent())
         return history.sizeAt(updatedAt(), millis);
      return updatedAt();
   }

   public long[] getTimestamps() {
      // With no history there are no timestamps, so an empty array is returned.
      return history == null ? new long[0] : history.timestampsAt(updatedAt());
   }

   public ItemRecord[] getAllVersions() throws ElementNeverExistedException, InterruptedException {
      // Without blocks only historic versions are returned; with blocks the resolved current
      // version is appended after them as the last element.
      if (blocks == null) {
         return history == null ? new ItemRecord[0] : history.allVersions();
      } else {
         ItemRecord temp = resolveVersion(true);
         if (history == null)
            return new ItemRecord[]{temp};

         ItemRecord[] oldVersions = history.allVersions();
         ItemRecord[] versions = new ItemRecord[oldVersions.length + 1];
         System.arraycopy(oldVersions, 0, versions, 0, oldVersions.length);
         versions[oldVersions.length] = temp;
         return versions;
      }
   }

   public void purgeVersions(Bundle bundle, ArrayList<ElementKey> versions, ChangeTracker user) {
      // Requires a current version. When its key is listed, it is stripped, and a pending version
      // that is not also listed is kept by adding it to the bundle.
      if (versions.contains(current.getKey())) {
         stripSystemKeys(true);
         if (pendingVersion!=null && !versions.contains(pendingVersion.getKey()))
            bundle.addTargetWith(pendingVersion.getKey(), getRef(), user);
      }
      if (history != null) {
         long ts = updatedAt();
         history.retainOnly(versions, ts);

         // If the current version was stripped, the newest history entry is promoted through
         // activate and then removed from history, so it is not held twice.
         if (current == null) {
            assert history.hasContent();
            ItemRecord lt = history.latestVersion();
            activate(bundle, null, lt.getExtra(), user, lt, null, null);
            history.removeVersion(lt.getKey(), ts);

         }
      }

      // Whichever branch ran, the element must end with a current version; the restricted flag is
      // then cleared.
      assert current != null;
      super.setRestricted(false);
   }

   /**
    * Requires both current and pendingVersion to be null. The stream is wrapped before revision is
    * bumped, so its header carries the pre-activation revision. The revision then rises by two,
    * here and in setBlocks.
    */
   public Link2 activate(Bundle bundle, RootName parent, ElementKey parentKey, ChangeTracker user, ItemRecord stream, ItemRecord stateInfo, ItemDetails preview) {
      assert current == null;
      assert pendingVersion == null;
      // The current version is registered in the bundle with type byte 1, and a pending one with
      // type byte 2 in setPending.
      current = wrapWithHeader(stream, user);
      current.markRegistered(true);
      bundle.addTypedTarget(getRef(), current.getKey(), (byte) 1, user);
      bindParent(parent, parentKey, current.getDate());
      // Embedded keys make the element allowed, which also marks the current key.
      if (current.getKey().isEmbedded())
         setAllowed(true);
      setPending(bundle, stateInfo, user);

      revision++;
      // Clearing pendingState means resolveVersion falls back to fetching once current is later
      // cleared.
      pendingState = null;
      // The size is taken from the current key, and the block list is dropped.
      setBlocks((DataRange[]) null, current.getKey().getSize());
       setPreview(preview);
      // No link is produced when the tracker reports the same key; otherwise the owner key must be
      // valid.
      if (user.isSameKey())
         return null;
      assert getOwnerKey().isValidKey();
      return new Link2(this);
   }


   public void releasePending(Bundle bundle, ChangeTracker user) {
      if (pendingVersion != null) {
         // A pending version that history does not hold (or cannot remove) is handed to the bundle
         // instead; either way the field is cleared.
         if (history == null || !history.removeEntry(pendingVersion))
            bundle.addTargetWith(pendingVersion.getKey(), getRef(), user);
         pendingVersion = null;
      }
   }

   /**
    * Requires pendingVersion to be null. A null stateKey leaves no pending version.
    */
   public void setPending(Bundle bundle, ItemRecord stateKey, ChangeTracker user) {
      assert pendingVersion == null;
      if (stateKey != null) {
         // The wrapped record is marked registered even if the input was not.
         pendingVersion = wrapWithHeader(stateKey, user);
         pendingVersion.markRegistered(true);
         bundle.addTypedTarget(getRef(), pendingVersion.getKey(), (byte) 2, user);
      }
   }

   /**
    * Only ContentRef keys are rewrapped, with a header holding this element's ref and the current
    * revision. Other records are returned unchanged.
    */
   private ItemRecord wrapWithHeader(ItemRecord stream, ChangeTracker user) {
      if (stream.getKey() instanceof ContentRef) {
         ContentRef d = (ContentRef) stream.getKey();
         Digest2 digest = buildHeader(getRef(), revision);
         // A fresh key from the tracker replaces the old one; source, date and registered state
         // are carried over from the input record.
         Content2 rewrappedKey = d.withRef(digest, user.getNewKey());
         return new ItemRecord(rewrappedKey, stream.getSource(), stream.getDate(), stream.isRegistered());
      } else {
         return stream;
      }
   }

   // layout: marker byte 1, revision, element key
   private Digest2 buildHeader(KeyPair elementKey, int version) {
      // 23 bytes are 1 marker byte plus a 4-byte revision, leaving exactly 18 for the key, which
      // the assertion below enforces.
      ByteBuffer buf = ByteBuffer.allocate(23);
      buf.put((byte) 1);
      buf.putInt(version);
      elementKey.toBytes(buf);
      assert buf.remaining() == 0;
      return new Digest2(buf.array());
   }

   /**
    * Reverses buildHeader: checks the marker, discards the revision and reads the key pair from
    * the rest.
    */
   public static KeyPair parseHeader(Digest2 temp) {
      ByteBuffer digest = ByteBuffer.wrap(temp.getData());
      byte header = digest.get();
      assert header == 1;
      // skip the revision
      digest.getInt();
      return KeyPair.read(digest);
   }

   /**
    * Requires a current version. The pending version is included only when the flag is set; the
    * set collapses duplicate keys.
    */
   public Set getReferencedNodes(boolean includeCurrentVersion) {
      Set result = new HashSet();
      result.add(current.getKey());
      if (includeCurrentVersion && pendingVersion != null)
         result.add(pendingVersion.getKey());
      if (history != null)
         history.collectInto(result);
      return result;
   }

   @Override
   public ElementKey findKey(Resolver resolver, Set granted, Set dependencies) {
      // Only a locked element contributes: its own and target keys are granted, immutable parent
      // keys become dependencies, and the other parent keys are granted unless their type is 22.
      if (isLocked(resolver)) {
         granted.add(getKey());
         granted.add(getTargetKey());
         for (ElementKey key : (Iterable<ElementKey>) getAllParentKeys()) {
            if (key.isImmutable()) {
               dependencies.add(key);
            } else if (key.getType() != 22) {
               granted.add(key);
            }
         }
         return getTargetKey();
      }
      return null;
   }

   @Override
   protected Key2 buildInfo(Resolver root) throws ElementSecurityException {
      // The target folder is fetched under this element's owner key and attached before its folder
      // data is used to rotate this element's key.
      KeyPair targetKey = new KeyPair(this.getOwnerKey(), this.getTargetKey());
      LinkedFolder nd = (LinkedFolder) root.fetch(null, targetKey);
      nd.onAttach(root);
      Key2 info = getTreeContext().rotateKey(nd.getFolderData(), this.getCipher());
      setKey(info);

      // Rights tagged 32 are paired up with an ElementFailureHandler, so deleted or never-existed
      // entries do not abort the loop; null slots are skipped and each remaining element gets the
      // new key.
      ArrayList<Element2> x = getAccessRights().pairUpHandled(root, this, getOwnerKey(), new ElementFailureHandler(this), true, (byte) 32);
      for (Element2 o : x) {
         if (o != null)
            o.onKeyChanged(info, null);
      }
      return info;
   }

   @Override
   public void onKeyChanged(Key2 parentInfo, Key2 ourOldInfo) {
      // Requires a readable element; the key is refreshed before the owner link is rebuilt from
      // the parent's new info and our old info.
      assert isReadable();
      updateKey();
      getTreeContext().relinkOwner(getCipher(), parentInfo, ourOldInfo);
   }

   public long getSize() {
      return size;
   }

   public void setSize(long size) {
      this.size = size;
   }

   @Override
   public Name schema() {
      // The content type is filled lazily from the pending name; if still null, RootName.notFound
      // is returned and nothing is stored.
      if (contentType == null)
         setItemName(takePending());
      return contentType == null ? RootName.notFound : contentType;
   }

   @Override
   public void setItemName(Name contentId) {
      this.contentType = contentId;
   }

   public LinkedFolder getNode2() throws ElementException {
      return (LinkedFolder) super.getNode();
   }

   public ItemRecord getPendingVersion() {
      return pendingVersion;
   }

   public ItemRecord getCurrentVersion() {
      return current;
   }

   public void releaseVersions(Bundle drops, long[] exempt, ChangeTracker user) {
      if (history != null) {
         // A null exempt array drops every version at the creation time; otherwise the exempt
         // timestamps go to versionsAt, and each resulting version is added to the drop bundle.
         Set<ItemRecord> filtered = exempt == null ? history.versionsAt(updatedAt()) : history.versionsAt(updatedAt(), exempt);
         for (ItemRecord r : filtered) {
            drops.addTargetWith(r.getKey(), getRef(), user);
         }
      }
   }

   private ItemRecord getDefaultVersion() throws ElementException {
      try {
         return resolveVersion(false);
      } catch (InterruptedException e) {
         // The wait for the version was interrupted: the flag is kept and the lookup fails.
         Thread.currentThread().interrupt();
         throw new ElementException(this, e);
      }
   }

   public ItemRecord getVersionAt(long date) throws ElementException {
      // For example, with updatedAt() at 1000, a date of 999 throws, while 1000 or later proceeds
      // to the history lookup.
      if (date < updatedAt())
         throw new ElementException("File does not exists at this time: " + Formatter.formatDateTime(date) + ". Creation date: " + Formatter.formatDateTime(updatedAt()));

      if (history != null) {
         ItemRecord olderVersion = history.findVersionAt(updatedAt(), date);
         // Dates that history does not cover fall back to the default version (the current one, or
         // a fetched one).
         return olderVersion == null ? getDefaultVersion() : olderVersion;
      } else
         return getDefaultVersion();
   }

   public ItemRecord resolveVersion(boolean full) throws ElementNeverExistedException, InterruptedException {
      // With no current version, a set pendingState means there is nothing to fetch, so the
      // version is reported as never existing.
      if (current == null) {
         if (pendingState == null)
            return fetchVersion(full);
         throw new ElementNeverExistedException(KeyPair.EMPTY);
      } else
         return current;
   }

   /**
    * The key comes from flag 41 on this element's rights, or else from the looked-up element. If
    * that element has a current version, it is returned as-is. Lock and busy errors are reported
    * as never existed. The fetch waits for the element; an interrupt of that wait is let through.
    */
   private ItemRecord fetchVersion(boolean full) throws ElementNeverExistedException, InterruptedException {
      ElementKey key = getAccessRights().getByTag((byte) 41);
      if (key == null) {
         ReplyGuard eventChannel = new ReplyGuard(this.getCipher());
         // The dispatcher's copy of this element is used when it already has a current version.
         FileElement e = (FileElement) Services2.getManager().getDispatcher().fetch(eventChannel, this.getRef());
         if (e.getCurrentVersion() != null)
            return e.getCurrentVersion();
         key = e.getAccessRights().getByTag((byte) 41);
      }
      if (key == null)
         throw new ElementNeverExistedException(KeyPair.EMPTY);

      try {
         KeyPair kk = new KeyPair(this.getOwnerKey(), key);
         NodeEntry entry;
         // A full fetch passes this element as requester with the extra flag; otherwise the store
         // is asked without a requester.
         if (full)
            entry = (NodeEntry) getStore().fetch(this, kk, true);
         else
            entry = (NodeEntry) getStore().fetch(null, kk);
         // checkAccess is evaluated twice, once for the stream and once for the record's
         // registered flag.
         return new ItemRecord(entry.createStream(checkAccess()), entry.getNodeKey(), this.getUpdatedTime(), checkAccess());
      } catch (ElementLockedException e) {
         throw new ElementNeverExistedException(KeyPair.EMPTY);
      } catch (ElementBusyException e) {
         throw new ElementNeverExistedException(KeyPair.EMPTY);
      }
   }

   @Override
   public byte getKind() {
      // Derived from schema(), so it may first consume the pending name.
      return FileTypes.kindOf(schema());
   }

   @Override
   public short getType() {
      // Every FileElement reports type 1.
      return 1;
   }

   @Override
   public int readBody(ByteBuffer buf) {
      int version = super.readBody(buf);

      // The field count is a single byte. Each field has a length and a code, and skipChunkRemainder
      // checks how far the reader moved. Codes must match those in serializeBody; unknown codes go
      // to addChunk.
      byte fields = buf.get();
      // The count is a signed byte, so only up to 127 fields can be read; a negative count reads
      // nothing.
      for (int i = 0; i < fields; i++) {
         int fieldLen = Codec2.readChunkLength(buf);
         int fieldCode = buf.getInt();
         int lastPos = buf.position();
         switch (fieldCode) {
            case 951530617: {
               current = ItemRecord.fromBuffer(buf);
               break;
            }
            case 3530753: {
               size = Codec2.readLong(buf);
               break;
            }
            case 106438728: {
               int len = Codec2.readCount(buf);
               blocks = new DataRange[len];
               for (int x = 0; x < len; x++) {
                  DataRange branch = DataRange.fromBuffer(buf);
                  blocks[x] = branch;
               }
               break;
            }
            case 3373707: {
               contentType = Name.readCached(buf);
               break;
            }
            case 926934164: {
               history = (VersionHistory) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf);
               break;
            }
            case -1383206285: {
               pendingVersion = ItemRecord.fromBuffer(buf);
               break;
            }
            case -133575103: {
               revision = Codec2.readInt(buf);
               break;
            }
            case -480326002: {
               pendingState = (ConvertOptions) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf);
               break;
            }
            default: {
               addChunk(buf, fieldLen, fieldCode, version);
               break;
            }
         }
         // Runs after every case, including unknown codes, so the buffer ends up at the end of the
         // field as its length says.
         skipChunkRemainder(buf, lastPos, fieldLen, fieldCode);
      }

      // Matches serializeBody's return of version + 1.
      return version + 1;
   }

   @Override
   public int serializeBody(ByteBuffer header, ByteBuffer data) {
      int version = super.serializeBody(header, data);
      byte saved = 0;
      // The placeholders are written before any field and are filled in by writeLevels once the
      // final counts are known.
      int savedTableCount = writePlaceholder(header);
      int savedTableOffset = writePlaceholder(data);

      // Field order does not matter to readBody, which dispatches on each field's code.
      if (current != null) {
         saved++;
         int fs = writeHeaderPlaceholder(data, 951530617);
         current.toBytes(data);
         patchLength(data, fs);
      }

      byte fieldCount = saved;

      // Revision and size are always written, so fieldCount ranges from 2 (only those two) to 8
      // (every field present).
      fieldCount++;
      int fs = writeHeaderPlaceholder(data, -133575103);
      Codec2.writeInt(revision, data);
      patchLength(data, fs);

      if (history != null) {
         fieldCount++;
         fs = writeHeaderPlaceholder(data, 926934164);
         this.history.toBytes(data);
         patchLength(data, fs);
      }

      if (pendingState != null) {
         fieldCount++;
         fs = writeHeaderPlaceholder(data, -480326002);
         pendingState.toBytes(data);
         patchLength(data, fs);
      }

      if (contentType != null) {
         fieldCount++;
         fs = writeHeaderPlaceholder(data, 3373707);
         contentType.toBytes(data);
         patchLength(data, fs);
      }

      if (blocks != null) {
         fieldCount++;
         fs = writeHeaderPlaceholder(data, 106438728);
         Codec2.writeCount(blocks.length, data);
         for (DataRange branch : blocks) {
            branch.toBytes(data);
         }
         patchLength(data, fs);
      }

      if (pendingVersion != null) {
         fieldCount++;
         fs = writeHeaderPlaceholder(data, -1383206285);
         pendingVersion.toBytes(data);
         patchLength(data, fs);
      }

      fieldCount++;
      fs = writeHeaderPlaceholder(data, 3530753);
      Codec2.writeLong(size, data);
      patchLength(data, fs);

      // The header level always gets a count of 0; all fields are in the data buffer.
      writeLevels(header, (byte) 0, savedTableCount, version);
      writeLevels(data, fieldCount, savedTableOffset, version);
      return version + 1;
   }

   /**
    * Only current and pendingVersion are duplicated here. Everything else stays as super.copyItem() left it.
    */
   public FileElement cloneElement() {
      // copyItem is overridden to call this method, so the super call is what creates the base
      // copy.
      FileElement copy =  (FileElement) super.copyItem();
      copy.current = (this.current == null) ? null : this.current.duplicate();
      copy.pendingVersion = (this.pendingVersion == null) ? null : this.pendingVersion.duplicate();
      return copy;
   }

   @Override
   public Version2 copyItem() {
      // Routes generic copies through cloneElement, so current and pending versions are always
      // duplicated.
      return cloneElement();
   }

   @Override
   public LinkedFolder getNode() throws ElementException {
      // Narrows the node type to LinkedFolder through getNode2.
      return getNode2();
   }

}
