/*
 * Replaces a file element's content with a new version inside a transaction. The create factories
 * build the new entry either by running a conversion through AddFileTransaction2 or from the
 * element's own pending version. performWork then checks that the locked element still matches
 * (revision when requested, schema, live state), archives and activates the new version, swaps
 * thumbnails when needed and releases old versions. onCommit schedules the activated link and,
 * when peer updates arrive, sends a file-size message; five fields are kept as tagged chunks so
 * this state survives serialization.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Transaction that replaces the contents of a file.
 * <p>
 * When requested, the revision of the file is verified so that only an editor
 * that loaded the current version can replace it.
 */
public class ReplaceFileTransaction extends Transaction2 {

    private Catalog replaceLock;
    /**
     * Explicit modification time for the parent folder; when it is null, performWork uses the
     * clock's current time.
     */
    private Long timestamp;
    /**
     * The element as it was at creation; its revision and schema are compared with the locked
     * element in performWork.
     */
    private FileElement target;
    /**
     * The version expected to be current. If it still equals the element's resolved version, the
     * content counts as unchanged and thumbnails are kept.
     */
    private ItemRecord expectedData;
    private ItemRecord newData;
    private ItemDetails extras;
    /**
     * Thumbnail data and sizes are paired by index; the constructor asserts that both arrays have
     * the same length.
     */
    private byte[][] thumbs;
    private byte[] thumbSizes;
    private boolean checkVersion;
    /**
     * True when new thumbnails were supplied; performWork clears it when the content is unchanged.
     */
    boolean withThumbs;
    /**
     * The element's revision after activation, exposed by getVersion and serialized under VERSION.
     */
    private int revision;
    private boolean hasThumbs;
    /**
     * Key of the locked element, set in performWork and used by onCommit to reload the element.
     */
    private ElementKey nodeId;

    private Link2 pendingFile;
    private Bundle bundle;
    private TimestampTracker clock;
    private ChangeTracker txnState;
    /**
     * Extra keys: the old union-type children when thumbnails are replaced, otherwise the
     * data-type children.
     */
    private List children;

    public static Transaction2 create(AccessControl access, LinkedFolder parentEntity,
            Long date, FileElement element, boolean checkVersion,
            ConvertOptions options, TaskMonitor monitor) throws ExceededMaxFileSizeException, TaskAbortException, CacheFullException2 {
        // Delegates with zero flags and no preview option.
        return create(access, parentEntity, date, element, checkVersion, options, 0, null, monitor);
    }

    /**
     * SneakyThrows lets checked exceptions that are not declared here pass through unchanged.
     */
    @SneakyThrows
    public static Transaction2 create(AccessControl access, LinkedFolder parentEntity,
            Long date, FileElement element, boolean checkVersion,
            ConvertOptions options, int flags, PreviewOption previewOption, TaskMonitor monitor)
            throws ExceededMaxFileSizeException, TaskAbortException, CacheFullException2 {

        // Oversized input is rejected before any cache work or conversion starts.
        if (options.getSize() > 15032385536L) {
            throw new ExceededMaxFileSizeException(options.getName());
        } else {
            ObjectCache cache = Services2.getHost().getFileCache();
            if (options.shouldEnsureSpace()) {
                cache.ensureSpace();
            }

            AddFileTransaction2 txn = new AddFileTransaction2(cache, monitor, element.schema()
                    .getName(), options, true, flags, previewOption);
            return new ReplaceFileTransaction(access, parentEntity, date, element,
                    checkVersion, txn.getEntry(), txn.getThumbnailEntry(),
                    txn.getThumbChunks(), txn.getThumbData(), txn.getImageInfo());
        }
    }

    /**
     * Builds a replacement from the element's own state: its resolved version is expected, its
     * pending version is the new entry, its preview is the extras, there are no thumbnails and no
     * revision check, and the time is the node's updated time.
     */
    public static Transaction2 create(AccessControl access, FileElement element)
            throws ElementNeverExistedException, ElementException, InterruptedException {
        return new ReplaceFileTransaction(access,
                element.getNode2(), element.getNode2().getUpdatedTime(), element,
                false, element.resolveVersion(false), element.getPendingVersion(), null,
                null, element.getPreview());
    }

    private ReplaceFileTransaction(AccessControl host, LinkedFolder parentEntity,
            Long date, FileElement element, boolean check,
            ItemRecord expected, ItemRecord newEntry,
            byte[][] thumbs, byte[] thumbSizes, ItemDetails extras) {

        super(parentEntity, element);
        assert thumbs == null
                || (thumbSizes != null && thumbs.length == thumbSizes.length);

        assert element.getKeyType() == 18;

        this.timestamp = date;
        bundle = new Bundle(host, DataApplication.currentNetwork().getLocalPeer());
        clock = new TimestampTracker(parentEntity.key());
        expectedData = expected;
        this.thumbs = thumbs;
        this.thumbSizes = thumbSizes;
        newData = newEntry;
        this.extras = extras;
        // Computed from the thumbnail array alone; the pendingVersion-based factory passes null,
        // so it starts false there.
        withThumbs = thumbs != null;
        this.target = element;
        this.checkVersion = check;

        txnState = new ChangeTracker();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void addHandlers(ArrayList list) {
        super.addHandlers(list);
        list.add(clock);
        list.add(txnState);
    }

    @Override
    public ElementKey[] getExtraKeys() {
        // Null until performWork has set children.
        return children == null ? null : (ElementKey[]) children
                .toArray(new ElementKey[children.size()]);
    }

    @Override
    protected void performWork(ExtrasHolder holder) throws ElementNeverExistedException,
            SessionError, ElementDeletedException, ElementException, InterruptedException {
        // original locks: the parent folder, then the file
        LinkedFolder parentEntity = (LinkedFolder) holder.getOriginalLocks()[0];
        FileElement element = (FileElement) holder.getOriginalLocks()[1];
        // With checkVersion set, the locked revision must equal the one seen at creation. In every
        // case the schema must match and the element must be live, otherwise SessionError is
        // thrown.
        if (!checkVersion || element.getRevision() == target.getRevision()) {
            if (!element.schema().equals(target.schema()) || element.isDeleted()) {
                throw new SessionError(element);
            }
        } else {
            throw new SessionError(element);
        }
        nodeId = element.key();
        // Binds the parent at the explicit timestamp when one was given, otherwise at the clock's
        // current time.
        parentEntity.bindParent(getStorage(), getSelf(),
                this.timestamp != null ? this.timestamp.longValue() : this.clock.getCurrentTime());
        // unchanged content keeps its thumbnails
        if (this.expectedData.equals(element.resolveVersion(false)))
            this.withThumbs = false;

        // set source (archive)
        element.archive(bundle, this.clock.getCurrentTime(),
                withThumbs, txnState);
        // When thumbnails are replaced, the old union-type children are remembered as extra keys
        // and all meta-type children are removed. One Thumbnail per supplied entry is then added
        // to the access rights and to the holder, so two entries give two new children.
        if (withThumbs) {
            children = element.getAccessRights().listByTags(TypeCodes.unionTypes);
            for (byte b : TypeCodes.metaTypes)
                element.getAccessRights().removeByTag(b);
            for (int i = 0; i < thumbSizes.length; i++) {
                Thumbnail handler = new Thumbnail(
                        element, thumbs[i], thumbSizes[i]);
                element.getAccessRights().addChild(handler.key());
                holder.addExtra(handler);
            }
        } else {
            children = element.getAccessRights().listByTags(TypeCodes.dataTypes);
        }
        // activate uses expectedData and newData; the link it returns is scheduled in onCommit.
        pendingFile = element.activate(bundle, this.getStorage(), this.getSelf(),
                txnState, expectedData, newData, this.extras);

        revision = element.getRevision();

        // Only public elements get a Catalog run on them; for other elements getEventSink returns
        // null.
        if (element.isPublic()) {
            replaceLock = new Catalog(true);
            replaceLock.run(element, true);
        }

        if (element.isLocallyReadable()) {
            addLocks(element, holder);
        }

        // Old versions are released using the clock's item ids, then the element's referenced
        // nodes are removed from the bundle.
        element.releaseVersions(bundle, clock.getItemIds(), txnState);
        bundle.removeMatched(element.getReferencedNodes(true));
    }

    @Override
    protected Bundle getResultSink() {
        return bundle;
    }

    @Override
    public String getName() {
        return target != null && target.schema() != null ? Messages2.getString(
                "ReplaceFileTransaction.replaceNameFile", target.schema().getName()) //$NON-NLS-1$
                : Messages2.getString("ReplaceFileTransaction.replaceFile"); //$NON-NLS-1$
    }

    @Override
    protected BaseMessage getEventSink() {
        return replaceLock;
    }

    public int getVersion() {
        return revision;
    }

    @Override
    public void onCommit(TransactionLocks locks, TransactionBundle result) {
        super.onCommit(locks, result);

        try {
            KeyPair key = new KeyPair(this.getOwner(), this.nodeId);
            if (pendingFile != null)
                LinkScheduler.scheduleLink(this.getOwner(), pendingFile);

            // A size message is sent only when the result carries peer updates; hasThumbs is true
            // when those updates contain extras.
            if (result.getHeader() != null && result.getHeader().getPeerUpdates() != null) {
                FileElement target = (FileElement) Services2.getManager().getDispatcher()
                        .load(null, key);
                hasThumbs = !result.getHeader().getPeerUpdates().getExtras().isEmpty();
                FileSizeMessage sizeEvent = new FileSizeMessage(target.getOwnerKey()
                        .toLong(), target.getKind(), target.getSize(), hasThumbs);
                CloudSyncScheduler.scheduleAll(sizeEvent);
            }
        } catch (ElementException e) {
            ;
        }
    }

    @Override
    public short getType() {
        return 144;
    }

    public ReplaceFileTransaction() {
    }

    /**
     * Field tags. Each must be unique here and must not clash with tags handled by addChunk.
     */
    protected static final int LOCK = -1420601579;
    protected static final int VERSION = -133575103;
    protected static final int NODE = 106079;
    protected static final int BUNDLE = 3496543;
    protected static final int LINK = 2008008404;

    @Override
    public int readBody(ByteBuffer buf) {
        int version = super.readBody(buf);
        int count = buf.get();
        for (int i = 0; i < count; i++) {
            int len = Codec2.readChunkLength(buf);
            int field = buf.getInt();
            int dataLimit = buf.position();
            switch (field) {
                case LOCK -> {
                    replaceLock = (Catalog) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf);
                }
                case VERSION -> {
                    revision = Codec2.readInt(buf);
                }
                case NODE -> {
                    nodeId = ElementKey.read(buf);
                }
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
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        byte count = 0;
        int version = super.writeBody(buf);
        int lengthPos = writePlaceholder(buf);
        if (replaceLock != null) {
            count++;
            int dataStart = writeHeaderPlaceholder(buf, LOCK);
            replaceLock.toBytes(buf);
            patchLength(buf, dataStart);
        }
        {
            count++;
            int dataStart = writeHeaderPlaceholder(buf, VERSION);
            Codec2.writeInt(revision, buf);
            patchLength(buf, dataStart);
        }
        if (nodeId != null) {
            count++;
            int dataStart = writeHeaderPlaceholder(buf, NODE);
            nodeId.toBytes(buf);
            patchLength(buf, dataStart);
        }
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
