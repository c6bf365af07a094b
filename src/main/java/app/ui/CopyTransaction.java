/*
 * Copies the current version, blocks and thumbnails of the element passed as target onto the
 * element passed as source, renaming that element and restoring it from trash if it is deleted.
 * The factories optionally generate new thumbnails and metadata from a readable file, and the
 * constructor builds four handlers that addHandlers adds to the lock pipeline. While locks are
 * collected, ThumbnailCollector fills the shared fields bundle, sourceData, targetData and extras,
 * so performWork depends on lock collection having run first. onCommit schedules the activated
 * version link held in pendingFile, and readBody/writeBody persist only bundle and pendingFile as
 * tagged chunks.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Transaction that copies a file.
 * <p>
 * The operation for copying is a little more complicated to consider any trash
 * already present for the target node.
 * <p>
 * Basic workflow:
 * <ol>
 * <li>Bind pending changes and place the target key in its folder</li>
 * <li>Rename</li>
 * <li>Restore trash state (live/deleted)</li>
 * <li>Archive and activate new version</li>
 * <li>Set initial blocks</li>
 * <li>Set (initial) thumbnails</li>
 * <li>Release all other versions</li>
 * </ol>
 */
public class CopyTransaction extends Transaction2 {

    private static final Logger log = LoggerFactory.getLogger(CopyTransaction.class);

    /**
     * Holds the targetName argument; performWork sets it as the element's item name and adds the
     * element to the parent folder under it.
     */
    private Name sourceName;
    /**
     * Receives the result changes and is returned by getResultSink. It is package-visible so
     * ThumbnailCollector can add the target's referenced content to it during lock collection.
     */
    Bundle bundle;
    /**
     * These three are written by ThumbnailCollector when it visits the target element and are then
     * passed to activate, so they stay null until locks have been collected.
     */
    ItemRecord sourceData;
    ItemRecord targetData;
    ItemDetails extras;
    private ThumbnailCollector collector;

    /**
     * Gives performWork the recycle bin used to restore a deleted element.
     */
    private ChildSelector deletedFilter;
    /**
     * Built on the source's folder key, the folder that performWork reads as the parent.
     */
    private FolderPlacer reference;

    /**
     * The same tracker is passed to bind, archive, activate and releaseVersions, so every step
     * records into one change state.
     */
    private ChangeTracker txnState;
    /**
     * Link returned by activate; it is serialized under LINK, so a transaction read back from
     * bytes can still schedule it on commit.
     */
    private Link2 pendingFile;

    /**
     * Uses null thumbnail data and extras, so ThumbnailCollector later copies the target's
     * existing thumbnails and takes its pending version and preview.
     */
    public static CopyTransaction create(AccessControl access, FileElement source,
            FileElement target, Name targetName) {
        return new CopyTransaction(access, source, target, targetName, null, null, null, null);
    }

    public static CopyTransaction create(AccessControl access, FileElement source,
            FileElement target, Name targetName, ReadableFile extras) {
        // The target's schema name is passed on so createWithThumbnails can decide by file kind
        // whether to generate previews.
        return createWithThumbnails(access, source, target, targetName, extras, target.schema().getName());
    }

    /**
     * Thumbnail generation and metadata reading are tried separately. A failure in either is
     * logged at debug level and leaves only its own values null, so the copy still goes ahead with
     * whatever succeeded.
     */
    private static CopyTransaction createWithThumbnails(AccessControl access, FileElement source,
            FileElement target, Name targetName, ReadableFile extras, String name) {
        ItemRecord thumbNode = null;
        byte[][] thumbChunks = null;
        byte[] thumbData = null;
        ItemDetails newExtras = null;
        // Skipped when no extras file is given or when the kind of name counts as the default per
        // AddFileTransaction2.isDefaultFlag; all four values then stay null.
        if (extras != null && !AddFileTransaction2.isDefaultFlag(FileTypes.kindOf(name))) {
            try {
                ObjectCache host = Services2.getHost().getFileCache();
                ThumbnailTask t = new ThumbnailTask(host, null, targetName.getName(),
                        extras, target.getCurrentVersion().getDate(), true, 0, null);
                thumbNode = t.getPreviewEntry();
                thumbChunks = t.getThumbChunks();
                thumbData = t.getThumbData();
            } catch (Exception e) {
                log.debug("Could not generate thumbnails.", e);
            }
            try {
                newExtras = MetadataReader.read(extras, targetName.getName());
            } catch (Exception e) {
                log.debug("Could not get extras.", e);
            }
        }
        return new CopyTransaction(access, source, target, targetName, thumbNode,
                thumbChunks, thumbData, newExtras);
    }

    private CopyTransaction(AccessControl access, FileElement source,
            FileElement target, Name targetName,
            ItemRecord thumbNode, byte[][] thumbChunks, byte[] thumbData, ItemDetails newExtras) {
        // The base class gets the owner key and the lock keys built by involvedNodes; the handlers
        // created below take effect only once addHandlers registers them.
        super(source.getOwnerKey(), involvedNodes(source, target));
        sourceName = targetName;
        bundle = new Bundle(access, DataApplication.currentNetwork().getLocalPeer());
        reference = new FolderPlacer(source.getTargetKey());
        txnState = new ChangeTracker();
        deletedFilter = new DeletedFilter(this, source);
        // The target's key becomes the collector's targetNode and the source's key its sourceNode,
        // so the collector pulls data from the target toward the source.
        collector = new ThumbnailCollector(this, target.key(), source.key(), thumbNode, thumbChunks,
                thumbData, newExtras);

        // possible states need to check every input
        assert !target.isDeleted();
        assert sourceName.equals(target.schema()) || sourceName.equals(source.schema());
        assert source.schema().equals(target.schema()) ||
                source.getTargetKey().equals(target.getTargetKey());
    }

    /**
     * Lock keys are the source's folder, then the target's folder if it is different, then the
     * source element. performWork depends on this order: one shared folder gives [folder, source],
     * two folders give [sourceFolder, targetFolder, source].
     */
    private static ElementKey[] involvedNodes(FileElement source, FileElement target) {
        if (source.getTargetKey().equals(target.getTargetKey()))
            return new ElementKey[] { source.getTargetKey(), source.key() };
        else
            return new ElementKey[] { source.getTargetKey(), target.getTargetKey(), source.key() };
    }

    /**
     * Adds the four handlers after the base handlers so that each one's lock collection runs for
     * this transaction.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void addHandlers(ArrayList list) {
        super.addHandlers(list);
        list.add(collector);
        list.add(deletedFilter);
        list.add(reference);
        list.add(txnState);
    }

    @Override
    public ElementKey[] getExtraKeys() {
        // These keys come from the collector: the source's thumbnail keys (dropped when the target
        // has none and none were generated), then the target's parent keys and the target key
        // itself.
        ElementKey[] keys = collector.getChildKeys();
        log.info("Deleting " + ArrayUtils.toString(keys, 100));
        return keys;
    }

    @Override
    protected void performWork(ExtrasHolder holder) throws ElementNeverExistedException, ElementDeletedException {
        Element2[] locks = holder.getOriginalLocks();
        AbstractNode parent = (AbstractNode) locks[0];
        AbstractNode targetParent;
        FileElement newFile;
        // A FileElement at index 1 means both folders were the same lock, so the target parent is
        // the parent itself; otherwise index 1 is the target folder and index 2 the element.
        if (locks[1] instanceof FileElement) {
            targetParent = parent;
            newFile = (FileElement) locks[1];
        } else {
            targetParent = (AbstractNode) locks[1];
            newFile = (FileElement) locks[2];
        }

        // Pending changes are bound into txnState before anything moves; the collector's target
        // node key is then placed in the target folder.
        bundle.addBindingsTo(txnState);
        reference.placeItem(targetParent, collector.getTargetNode());

        // rename
        newFile.setItemName(sourceName);
        // A deleted element is restored through the DeletedFilter's bin and put back into the
        // parent. A live element is placed in the parent and added under the new name.
        if (newFile.isDeleted()) {
            deletedFilter.getOrCreateChild(getOwner(), holder).restore(newFile);
            newFile.restoreFrom(reference, parent);
        } else {
            reference.placeItem(parent, newFile.key());
            reference.addItem(parent, sourceName, newFile.key());
        }

        // These assertions check that the rename took effect, that the element is in the parent's
        // access rights, and that the target node is in neither folder's access rights.
        assert newFile.schema().equals(this.sourceName);
        assert parent.getAccessRights().contains(newFile.key());
        assert parent.getAccessRights().contains(newFile.key());
        assert !parent.getAccessRights().contains(collector.getTargetNode());
        assert !targetParent.getAccessRights().contains(collector.getTargetNode());

        // set source (archive)
        newFile.archive(bundle, Clock2.getSyncedTime(), collector.needsThumbs(),
                txnState);
        pendingFile = newFile.activate(bundle, this.getStorage(), this.getSelf(),
                txnState, sourceData, targetData, extras);
        // The blocks and size were copied from the target during lock collection.
        newFile.setBlocks(collector.blocks, collector.size);

        // Each new Thumbnail is registered as an extra of the holder and as a child in the
        // element's access rights.
        List fileKeys = collector.buildThumbCopies(newFile);
        if (fileKeys.size() > 0)
            for (Iterator keys = fileKeys.iterator(); keys.hasNext();) {
                Thumbnail handler = (Thumbnail) keys.next();
                holder.addExtra(handler);
                newFile.getAccessRights().addChild(handler.key());
            }
        newFile.releaseVersions(bundle, null, txnState);
    }

    @Override
    protected Bundle getResultSink() {
        return bundle;
    }

    @Override
    protected synchronized void onCommit(TransactionLocks locks, TransactionBundle result) {
        super.onCommit(locks, result);
        releasePending();
    }

    // schedule linking of the activated file version
    private void releasePending() {
        if (pendingFile != null)
            LinkScheduler.scheduleLink(getOwner(), pendingFile);
    }

    @Override
    public short getType() {
        return 232;
    }

    /**
     * Leaves every field unset; readBody then fills only bundle and pendingFile.
     */
    public CopyTransaction() {
    }

    /**
     * Field tags of the serialized body. readBody and writeBody must use the same values, and
     * the values must not clash with tags handled by addChunk.
     */
    protected static final int BUNDLE = 3496543;
    protected static final int LINK = 2008008404;

    @Override
    public int readBody(ByteBuffer buf) {
        int version = super.readBody(buf);
        int count = buf.get();
        for (int i = 0; i < count; i++) {
            int len = Codec2.readChunkLength(buf);
            int field = buf.getInt();
            // Start of the field data. skipChunkRemainder uses it with len to move to the next field,
            // however much the reader consumed.
            int dataLimit = buf.position();
            switch (field) {
                case BUNDLE -> {
                    bundle = (Bundle) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf);
                }
                case LINK -> {
                    pendingFile = Link2.read(buf);
                }
                default -> {
                    addChunk(buf, len, field, version);
                }
            }
            skipChunkRemainder(buf, dataLimit, len, field);
        }
        // One more than the base version, matching writeBody.
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        byte count = 0;
        int version = super.writeBody(buf);
        int lengthPos = writePlaceholder(buf);
        if (pendingFile != null) {
            count++;
            int dataStart = writeHeaderPlaceholder(buf, LINK);
            pendingFile.toBytes(buf);
            patchLength(buf, dataStart);
        }
        if (bundle != null) {
            count++;
            int dataStart = writeHeaderPlaceholder(buf, BUNDLE);
            bundle.toBytes(buf);
            patchLength(buf, dataStart);
        }
        writeLevels(buf, count, lengthPos, version);
        return version + 1;
    }
}
