package app.ui;

import java.nio.ByteBuffer;

/**
 * A record was to be locked at a version whose approval was missed: locally (Version2.lock) or by
 * the element store, which refuses a commit whose lock entry does not name the version it holds
 * (remote error 1830). getEntries gives the stamps to hint to the owner so the approval is asked
 * for again; from the store they are the stamps it holds. Custom data: a Codec2 count and the
 * stamps.
 */
public class MissedApprovalException extends SerializableException {

    private StampEntry[] entries;

    public MissedApprovalException() {
    }

    public MissedApprovalException(ElementKey key, int version) {
        super("Missed approval for " + key + " at version " + version);
        this.entries = new StampEntry[] { new StampEntry(key, version) };
    }

    public StampEntry[] getEntries() {
        return entries;
    }

    @Override
    public short getType() {
        return 1830;
    }

    @Override
    protected void skipCustomData(ByteBuffer buffer, int length) {
        entries = new StampEntry[Codec2.readCount(buffer)];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = StampEntry.read(buffer);
        }
    }

    @Override
    protected void writeCustomData(ByteBuffer buffer) {
        Codec2.writeCount(entries == null ? 0 : entries.length, buffer);
        if (entries != null) {
            for (StampEntry entry : entries) {
                entry.toBytes(buffer);
            }
        }
    }
}
