/*
 * Transaction that replaces an item's thumbnail children and share link, and for a file also
 * records a pending preview with extra metadata. createThumbnails builds the data from a readable
 * source and logs any failure in thumbnail generation or metadata reading, so the operation is
 * still created. Before locking, LockTask stores the item's current meta-type children in
 * lockedNames, and getExtraKeys returns them as additional keys. performWork then removes those
 * children, adds one Thumbnail per non-null chunk and sets the share link. Only the thumbStore
 * bundle is written at this class level.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThumbnailOperation extends Transaction2 {

    /**
     * Created only when a preview exists. It is returned by getResultSink and passed to the file's
     * pending calls.
     */
    private Bundle thumbStore;

    private ChangeTracker extras;

    private static final Logger log = LoggerFactory.getLogger(ThumbnailOperation.class);

    /**
     * Set by LockTask while locks are collected; getExtraKeys reads it afterwards.
     */
    List lockedNames;

    private Link6 singleKey;

    /**
     * Thumbnail bytes, indexed in parallel with types; null entries are skipped in performWork.
     */
    private byte[][] thumbs;

    byte[] types;

    private ItemDetails extrasData;

    private ItemRecord thumbnail;

    /**
     * A null source gives an operation with no thumbnails, no preview and no extras. The two try
     * blocks fail independently, so metadata is still read when thumbnail generation throws.
     */
    public static ThumbnailOperation createThumbnails(AccessControl access, FileElement file, ReadableFile source) {
        ItemRecord preview = null;
        byte[][] chunks = null;
        byte[] chunkTypes = null;
        ItemDetails extrasInfo = null;
        if (source != null) {
            try {
                ObjectCache cache = Services2.getHost().getFileCache();
                ThumbnailTask task = new ThumbnailTask(cache, null, file.schema().getName(), source, source.lastModified(), true, 0, null);
                preview = task.getPreviewEntry();
                chunks = task.getThumbChunks();
                chunkTypes = task.getThumbData();
            } catch (Exception ex) {
                log.debug("Could not generate thumbnails.", ex);
            }
            try {
                extrasInfo = MetadataReader.read(source, file.schema().getName());
            } catch (Exception ex) {
                log.debug("Could not get extras.", ex);
            }
        }
        return new ThumbnailOperation(access, file, preview, chunks, chunkTypes, extrasInfo);
    }

    private ThumbnailOperation(AccessControl access, FileElement file, ItemRecord preview, byte[][] thumbs, byte[] types, ItemDetails extrasInfo) {
        this(file, thumbs, types);
        this.singleKey = null;
        this.thumbs = thumbs;
        this.types = types;
        // The bundle targets the local machine's endpoint in the current network.
        this.thumbStore = preview == null ? null : new Bundle(access, DataApplication.currentNetwork().getLocalMachine().getEndpoint());
        this.extras = new ChangeTracker();
        this.thumbnail = preview;
        this.extrasData = extrasInfo;
        this.extras = new ChangeTracker();
    }

    /**
     * singleKey is null on this path, so performWork passes null to setShareLink.
     */
    public ThumbnailOperation(ItemNode item, byte[][] thumbs, byte[] types) {
        super(item);
        this.singleKey = null;
        this.thumbs = thumbs;
        this.types = types;
        this.thumbnail = null;
        this.extrasData = null;
    }

    /**
     * Share-link form: with thumbs null, performWork only removes the old meta-type children and
     * then sets this link.
     */
    public ThumbnailOperation(ItemNode item, Link6 shareLink) {
        super(item);
        this.types = null;
        this.thumbs = null;
        this.singleKey = shareLink;
        this.thumbnail = null;
        this.extrasData = null;
    }

    @Override
    protected void addHandlers(ArrayList handlers) {
        super.addHandlers(handlers);
        // extras is set only on the createThumbnails path, so the other constructors add no
        // ChangeTracker handler.
        if (this.extras != null) {
            handlers.add(this.extras);
        }
        handlers.add(new LockTask(this));
    }

    @Override
    public ElementKey[] getExtraKeys() {
        // An empty list gives null instead of an empty array.
        return this.lockedNames.isEmpty() ? null : (ElementKey[]) this.lockedNames.toArray(new ElementKey[this.lockedNames.size()]);
    }

    @Override
    protected void performWork(ExtrasHolder holder) throws ElementNeverExistedException, ElementDeletedException {
        Element2[] locks = holder.getOriginalLocks();
        ItemNode item = (ItemNode) locks[0];
        byte[] metaTypes = TypeCodes.metaTypes;
        int count = metaTypes.length;
        // Children of every meta type (the old thumbnails) are removed before the new thumbnail keys are added.
        for (int index = 0; index < count; index++) {
            byte type = metaTypes[index];
            item.getAccessRights().removeByTag(type);
        }
        if (this.thumbs != null) {
            // A non-null entry at index i reads types[i], so types must cover every index where
            // thumbs holds data.
            for (int index = 0; index < this.thumbs.length; index++) {
                if (this.thumbs[index] != null) {
                    Thumbnail thumb = new Thumbnail(item, this.thumbs[index], this.types[index]);
                    item.getAccessRights().addChild(thumb.key());
                    holder.addExtra(thumb);
                }
            }
        }
        item.setShareLink(this.singleKey);
        // Only a FileElement with a preview gets the pending update. Pending data in thumbStore is
        // released before the new preview is set, and then the extras data becomes the item's
        // preview.
        if ((item instanceof FileElement) && this.thumbnail != null) {
            ((FileElement) item).releasePending(this.thumbStore, this.extras);
            ((FileElement) item).setPending(this.thumbStore, this.thumbnail, this.extras);
            item.setPreview(this.extrasData);
        }
    }

    @Override
    public short getType() {
        return 119;
    }

    @Override
    protected Bundle getResultSink() {
        return this.thumbStore;
    }

    public ThumbnailOperation() {
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        byte fieldCount = buffer.get();
        for (int i = 0; i < fieldCount; i++) {
            int length = Codec2.readChunkLength(buffer);
            int wrappedId = buffer.getInt();
            int startPos = buffer.position();
            switch(wrappedId) {
                case 3496543:
                    // Reading this field replaces whatever bundle the no-argument constructor
                    // left.
                    this.thumbStore = (Bundle) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
                    break;
                default:
                    addChunk(buffer, length, wrappedId, version);
                    break;
            }
            skipChunkRemainder(buffer, startPos, length, wrappedId);
        }
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int version = super.writeBody(buffer);
        byte fieldCount = 0;
        int posIdx = writePlaceholder(buffer);
        if (this.thumbStore != null) {
            fieldCount++;
            int headerPos = writeHeaderPlaceholder(buffer, 3496543);
            this.thumbStore.toBytes(buffer);
            patchLength(buffer, headerPos);
        }
        writeLevels(buffer, fieldCount, posIdx, version);
        return version + 1;
    }
}
