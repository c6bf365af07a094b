/*
 * Tracks a trash folder of type 27. deletedItems lists the keys of top-level removed items,
 * deletedChildren counts removed items that are not listed, and totalBytes sums file sizes.
 * recordRemoval and restore move keys between the listed set and that count, while removeKey and
 * removeKeys drop keys for good. After a removal, reconcileCounts zeroes both counters once no key
 * is listed. The reported item count is the listed keys plus deletedChildren.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecycleBin extends LinkedFolder {

    public static final RootName TRASH_NAME = RootName.of("Trash");
    private static final Logger log = LoggerFactory.getLogger(RecycleBin.class);
    private ChildSet deletedItems;

    /**
     * Counts items held in the bin but not listed in deletedItems, such as those removed under a
     * listed folder.
     */
    private long deletedChildren;
    private long totalBytes;

    public RecycleBin(LinkedFolder owner) {
        super(owner.keyFor((byte) 27), owner, TRASH_NAME, Clock2.getSyncedTime(), false);
        this.deletedItems = new ChildSet();
        totalBytes = 0;
    }

    @Override
    public byte[] getHash() {
        return new byte[0];
    }


    @Override
    public boolean isExpandable() {
        return false;
    }

    @Override
    public int countChildren(boolean includeDeleted) {
        return deletedItems.asList().size();
    }

    @Override
    public List listChildren(boolean includeDeleted, byte... filter) {
        return deletedItems.listWithDeleted(true, filter);
    }

    public void recordRemoval(ItemNode removed, AbstractNode hook) {
        // A removal under an already deleted node only raises the unlisted count. Otherwise,
        // listed keys from removed's access rights drop out of the list and join the count, and
        // removed is listed at position 0. For a folder whose 2 children were listed earlier,
        // deletedChildren grows by 2.
        if(hook.isDeleted()) {
            deletedChildren++;
        } else {
            List<ElementKey> rimList = removed.getAccessRights().asList();
            ElementKey[] listItems = rimList.toArray(new ElementKey[rimList.size()]);
            int oldDeletions = deletedItems.removeCount(listItems);
            this.deletedChildren += oldDeletions;

            deletedItems.insertChild(removed.key(), 0);
        }
        // Only FileElement sizes add to totalBytes.
        if(removed instanceof  FileElement) {
            this.totalBytes += ((FileElement)removed).getSize();
        }
    }

    public void restore(ItemNode restored) {
        int removalCount = deletedItems.removeChild(restored.key());
        // A restore is expected to start at a listed key. If nothing was removed, the assertion
        // fires when assertions are enabled; otherwise one unlisted item is taken off the count.
        if(removalCount == 0) {
            assert false : "restore should always start at root of deletions";
            this.deletedChildren--;
        }
        // File-type keys from the restored item's access rights become listed again, and each
        // actual insertion moves one item out of the unlisted count.
        List<ElementKey> rimList = restored.getAccessRights().listByTags(TypeCodes.fileTypes);
        for(ElementKey k: rimList) {
            boolean inserted = deletedItems.insertChild(k, 0);
            if(inserted) {
                this.deletedChildren--;
            }
        }
        if(restored instanceof FileElement) {
            this.totalBytes -= ((FileElement)restored).getSize();
            // Clamped at zero, so a size larger than the running sum never leaves a negative
            // total.
            if(totalBytes < 0L) {
                this.totalBytes = 0L;
            }
        }
    }

    public void removeKeys(ElementKey[] keys, long bytes) {
        int realRemovals = deletedItems.removeCount(keys);
        // Keys not found in the list are taken from the unlisted count: with 3 keys of which 1 was
        // listed, deletedChildren drops by 2.
        this.deletedChildren = this.deletedChildren - keys.length + realRemovals;
        this.totalBytes -= bytes;
        reconcileCounts();
    }

    public void removeKey(ElementKey key, long bytesRemoved) {
        int realRemovals = deletedItems.removeCount(key);
        // The same rule applies to one key: if it was listed, deletedChildren is unchanged; if
        // not, it drops by 1.
        this.deletedChildren = this.deletedChildren - 1 + realRemovals;
        this.totalBytes -= bytesRemoved;
        reconcileCounts();
    }

    /**
     * Resets the counters to 0 when the bin is empty but they are not.
     */
    private void reconcileCounts() {
        int currentChildren = countChildren(true);
        if(currentChildren == 0 && this.deletedChildren != 0) {
            this.deletedChildren = 0;
            log.warn("Number of deleted-children in recycle-bin was wrong and needed to be reset.");
        }
        if(currentChildren == 0 && this.totalBytes != 0) {
            log.warn("Number of bytes in recycle-bin was wrong and needed to be reset.");
            this.totalBytes = 0;
        }
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getItemCount() {
        return this.countChildren(true) + deletedChildren;
    }

    @Override
    public boolean hasChild(boolean includeDeleted) {
        if(countChildren(includeDeleted) > 0) {
            return true;
        }
        return false;
    }

    public RecycleBin copy() {
        RecycleBin copy = (RecycleBin) super.copyFolder();
        copy.deletedItems = this.deletedItems == null ? null : deletedItems.copy();
        return copy;
    }

    @Override
    public short getType() {
        return 27;
    }
    
    public RecycleBin() {

    }

    @Override
    public int readBody(ByteBuffer data) {
        int read = super.readBody(data);
        // Each chunk is dispatched by its int tag, and unknown tags go to addChunk.
        int fieldCount = data.get();
        for(int i = 0; i < fieldCount; i++) {
            int _type = Codec2.readChunkLength(data);
            int _tag = data.getInt();
            int end = data.position();
            switch (_tag) {
                case 819712890:
                    deletedItems = ChildSet.fromBytes(data);
                    break;
                case -1118187590:
                    totalBytes = Codec2.readVarLong(data);
                    break;
                case 145606968:
                    deletedChildren = Codec2.readVarLong(data);
                    break;
                default:
                    addChunk(data, _type, _tag, read);
            }
            skipChunkRemainder(data, end, _type, _tag);
        }
        return read + 1;
    }

    @Override
    public int serializeBody(ByteBuffer header, ByteBuffer body) {
        byte fieldCount = 0;
        int head = super.serializeBody(header, body);
        int pointer = writePlaceholder(header);
        int startPosition = writePlaceholder(body);

        // All three fields go into header. deletedChildren and totalBytes are always written and
        // deletedItems only when non-null, and the body level gets a count of zero.
        int drfC = writeHeaderPlaceholder(header, 145606968);
        Codec2.writeVarLong(deletedChildren, header);
        patchLength(header, drfC);
        fieldCount++;

        if(deletedItems != null) {
            fieldCount++;
            drfC = writeHeaderPlaceholder(header, 819712890);
            deletedItems.toBytes(header);
            patchLength(header, drfC);
        }
        fieldCount++;
        drfC = writeHeaderPlaceholder(header, -1118187590);
        Codec2.writeVarLong(totalBytes, header);
        patchLength(header, drfC);

        writeLevels(header, fieldCount, pointer, head);
        writeLevels(body, (byte)0, startPosition, head);
        return head+1;
    }

    @Override
    public LinkedFolder copyFolder() {
        return copy();
    }
}
