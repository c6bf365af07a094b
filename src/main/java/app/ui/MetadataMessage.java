/*
 * Serializes a label, a version and a last-update time as tagged fields after whatever
 * FlaggedRecord writes, with type id 2969. Each field is written as a header with its tag, then
 * its value, then a patched length. Reading loops over the stored field count, dispatches on the
 * tag, and then skips to the end of that field's chunk, so the field order on the wire does not
 * matter. Both directions return the base class's version plus one.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Message carrying a label, a version and the time of the last update.
 *
 */
public class MetadataMessage extends FlaggedRecord {

    private String label;
    private int version;
    private long lastUpdated;

    /**
     * Initializes the message.
     *
     */
    public MetadataMessage(String label, int version, long lastUpdated) {
        // Passes two false flags to the base; the no-argument constructor leaves the base
        // defaults.
        super(false, false);
        this.label = label;
        this.version = version;
        this.lastUpdated = lastUpdated;
    }

    @Override
    public short getType() {
        return 2969;
    }

    /**
     * Leaves every field at its default until readBody fills it.
     */
    public MetadataMessage() {
    }

    @Override
    public int readBody(ByteBuffer buf) {
        int nextVersion = super.readBody(buf);
        // The count is read as one signed byte, so at most 127 fields are read.
        int fieldCount = buf.get();
        for (int i = 0; i < fieldCount; i++) {
            int fieldLengthIndex = Codec2.readChunkLength(buf);
            int fieldType = buf.getInt();
            // Records where the value starts, so skipChunkRemainder can move past any bytes the
            // case did not consume.
            int fieldStartPos = buf.position();
            switch (fieldType) {

                case 1649733957: {
                    lastUpdated = Codec2.readLong(buf);
                    break;
                }
                case -1443801150: {
                    version = Codec2.readInt(buf);
                    break;
                }
                case 102291781: {
                    label = Codec2.readString(buf);
                    break;
                }
                default:
                    // Unknown tags are handed on rather than failing, and skipChunkRemainder runs after
                    // every field.
                    addChunk(buf, fieldLengthIndex, fieldType, nextVersion);
            }
            skipChunkRemainder(buf, fieldStartPos, fieldLengthIndex, fieldType);
        }
        return nextVersion + 1;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        int nextVersion = super.writeBody(buf);
        int fieldCount = 0;
        // The body length slot is reserved first and completed by writeLevels with the final count.
        int fieldLengthIndex = writePlaceholder(buf);
        // lastUpdated and version are always written and label only when it is non-null, so the
        // count is 2 or 3.
        fieldCount++;
        int fieldStartPos = reserveHeader(buf, 1649733957);
        Codec2.writeLong(lastUpdated, buf);
        patchLength(buf, fieldStartPos);
        if (label != null) {
            fieldCount++;
            fieldStartPos = reserveHeader(buf, 102291781);
            Codec2.writeString(label, buf);
            patchLength(buf, fieldStartPos);
        }
        fieldCount++;
        fieldStartPos = reserveHeader(buf, -1443801150);
        Codec2.writeInt(version, buf);
        patchLength(buf, fieldStartPos);
        // The count goes to writeLevels as a byte, together with the reserved length slot.
        writeLevels(buf, (byte) fieldCount, fieldLengthIndex, nextVersion);

        return nextVersion + 1;
    }
}
