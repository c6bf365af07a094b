/*
 * Holds a scheduled file record: the machine and host it belongs to, a file path, a kind byte,
 * schedule metadata and a chain of run history. The constructor binds the record to a
 * MediatorManager and registers its ref as a handler. recordEvent then updates the last-run time
 * and extends or restarts the history for each report, and relocate rebinds the record to another
 * manager. readBody and serializeBody move the fields to and from tagged chunks, and on write
 * pendingContent goes to a different buffer from the rest.
 */
package app.ui;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Calendar;

public class FileRecord extends Element2 {

    private byte kind;

    private KeyPair parent;

    private MachineId pendingContent;

    private MachineId content;

    private String checksum;

    private String path;

    private ScheduleEntry metadata;

    private ChangeSet history;

    /**
     * The new key comes from root with type byte 30, and content must be non-null (asserted). The
     * handler is registered last, after super has set up the ref that getRef returns. History
     * starts as a fresh ChangeSet holding a single START report at the synced clock time.
     */
    public FileRecord(ChatRoom root, KeyPair parent, MediatorManager manager, File file, byte type, TimePeriod interval,
            FilePatternFilter filter, long nextRun) {
        super(root, root.newKey((byte) 30));
        this.kind = type;
        this.parent = parent;
        this.path = file == null ? null : file.getAbsolutePath();
        this.content = manager.getEndpoint();
        assert this.content != null;
        this.checksum = manager.getHostName();
        this.metadata = new ScheduleEntry(interval, filter, nextRun);
        this.history = new ChangeSet(new TransferReport(TaskState.START, false), Clock2.getSyncedTime());
        manager.addHandler(getRef());
    }

    @Override
    public short getType() {
        return 31;
    }

    /**
     * metadata and history are copied so the copy's schedule and run records change separately.
     * The copy always ends with content set and pendingContent null: if content was null it takes
     * pendingContent, which must then be non-null.
     */
    public FileRecord duplicateRecord() {
        FileRecord copy = (FileRecord) super.copyItem();
        copy.metadata = getMetadata().copy();
        copy.history = getHistory().copy();
        assert copy.isReadable();
        if (copy.content == null) {
            assert copy.pendingContent != null;
            copy.content = copy.pendingContent;
        }
        if (copy.pendingContent != null) {
            copy.pendingContent = null;
        }
        return copy;
    }

    /**
     * previous must have a type key equal to this record's target key. Its cipher unlocks this
     * record.
     */
    @Override
    public void unlockFrom(Element2 previous) throws ElementSecurityException {
        assert previous.getKey().equals(getTargetKey()) : getTargetKey() + ", " + getKey() + ", "
                + previous.getKey();
        unlockWith(previous.getCipher());
    }

    /**
     * There are four cases. With no history or a complete one, a START report chains a new
     * ChangeSet onto the old one, while any other report starts an unchained set that opens with a
     * synthetic START report and then appends the report. With incomplete history, START chains a
     * new set and other reports append to the current one. For example, a non-START report after a
     * completed run leaves the new history with no link to the old one.
     */
    public void recordEvent(MediatorManager manager, Calendar timestamp, TransferReport report) {
        metadata.setLastRun(timestamp);
        assert manager.getEndpoint().equals(getContent());
        long time = timestamp.getTimeInMillis();
        if (history == null || history.isComplete()) {
            if (report.getRoot() == TaskState.START) {
                history = new ChangeSet(history, report, time);
            } else {
                history = new ChangeSet(null, new TransferReport(TaskState.START, false), time);
                history.append(report, time);
            }
        } else {
            if (report.getRoot() == TaskState.START) {
                history = new ChangeSet(history, report, time);
            } else {
                history.append(report, time);
            }
        }
    }

    /**
     * Rebinds content, checksum and path to the given manager and registers the handler with it.
     * The last run and the history are left as they were.
     */
    public void relocate(MediatorManager manager, String file) {
        content = manager.getEndpoint();
        checksum = manager.getHostName();
        path = file;
        manager.addHandler(getRef());
    }

    public KeyPair getParentRef() {
        return parent;
    }

    @Override
    public ElementKey getTargetKey() {
        return Services2.getLevel();
    }

    @Override
    public ElementKey getOwnerRefKey() {
        return Services2.getConfig().getUserId();
    }

    public byte getKind() {
        return kind;
    }

    /**
     * Falls back to pendingContent while content is still null.
     */
    public MachineId getContent() {
        if (content == null) {
            return pendingContent;
        }
        return content;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getPath() {
        return path;
    }

    public ScheduleEntry getMetadata() {
        return metadata;
    }

    public ChangeSet getHistory() {
        return history;
    }

    @Override
    public ElementEvent getDescriptor() {
        return new ElementEvent(this, null, EventType.GENERAL);
    }

    public FileRecord() {
    }

    /**
     * Calls super first, then reads a count byte of chunks. Each chunk's length and tag are read
     * before dispatching on the tag, so the order of chunks in the data does not matter. Unknown
     * tags go to addChunk, and skipChunkRemainder is called with the chunk's start and declared
     * length after every case.
     */
    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        byte segments = buffer.get();
        for (int i = 0; i < segments; i++) {
            int length = Codec2.readChunkLength(buffer);
            int segment = buffer.getInt();
            int partitionStart = buffer.position();
            switch (segment) {
            case -1586755326:
                parent = KeyPair.read(buffer);
                break;
            case -218318990:
                checksum = Codec2.readString(buffer);
                break;
            case -1808162640:
                content = MachineId.read(buffer);
                break;
            case 851559866:
                kind = Codec2.readByte(buffer);
                break;
            case -828174925:
                path = Codec2.readString(buffer);
                break;
            case 1434631203:
                metadata = (ScheduleEntry) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(
                    buffer);
                break;
            case 109757599:
                history = (ChangeSet) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
                break;
            case -1443801150:
                pendingContent = MachineId.read(buffer);
                break;
            default:
                addChunk(buffer, length, segment, version);
                break;
            }
            skipChunkRemainder(buffer, partitionStart, length, segment);
        }
        return version + 1;
    }

    /**
     * Opens a chunk group in each buffer and fills them separately: only pendingContent goes to
     * target, and every other field goes to serialized. Each chunk is written as a header
     * placeholder, then the payload, then patchLength on that header. The counts passed to
     * writeLevels must equal the chunks written into each buffer.
     */
    @Override
    public int serializeBody(ByteBuffer target, ByteBuffer serialized) {
        int version = super.serializeBody(target, serialized);
        byte targetChildCount = 0;
        byte serializedChildCount = 0;
        int serializedStart = writePlaceholder(target);
        int targetEnd = writePlaceholder(serialized);
        if (parent != null) {
            serializedChildCount++;
            int header = writeHeaderPlaceholder(serialized, -1586755326);
            parent.toBytes(serialized);
            patchLength(serialized, header);
        }
        if (path != null) {
            serializedChildCount++;
            int header = writeHeaderPlaceholder(serialized, -828174925);
            Codec2.writeString(path, serialized);
            patchLength(serialized, header);
        }
        if (pendingContent != null) {
            targetChildCount++;
            int header = writeHeaderPlaceholder(target, -1443801150);
            pendingContent.toBytes(target);
            patchLength(target, header);
        }
        if (content != null) {
            serializedChildCount++;
            int header = writeHeaderPlaceholder(serialized, -1808162640);
            content.toBytes(serialized);
            patchLength(serialized, header);
        }
        if (checksum != null) {
            serializedChildCount++;
            int header = writeHeaderPlaceholder(serialized, -218318990);
            Codec2.writeString(checksum, serialized);
            patchLength(serialized, header);
        }
        if (metadata != null) {
            serializedChildCount++;
            int header = writeHeaderPlaceholder(serialized, 1434631203);
            metadata.toBytes(serialized);
            patchLength(serialized, header);
        }
        if (history != null) {
            serializedChildCount++;
            int header = writeHeaderPlaceholder(serialized, 109757599);
            history.toBytes(serialized);
            patchLength(serialized, header);
        }
        {
            serializedChildCount++;
            int header = writeHeaderPlaceholder(serialized, 851559866);
            Codec2.writeByte(kind, serialized);
            patchLength(serialized, header);
        }
        writeLevels(target, targetChildCount, serializedStart, version);
        writeLevels(serialized, serializedChildCount, targetEnd, version);
        return version + 1;
    }

    /**
     * Routes the generic copy through duplicateRecord, so every copy gets its own metadata and
     * history and folds pendingContent into content.
     */
    @Override
    public Version2 copyItem() {
        return duplicateRecord();
    }
}
