package app.ui;

import java.nio.ByteBuffer;

/**
 * Message carrying an id and an optional name.
 *
 */
public class ItemRecordMessage extends FlaggedRecord {

    private long id;
    private String name;

    /**
     * Initializes the message.
     *
     * @param id the id to send.
     * @param name the optional name.
     */
    public ItemRecordMessage(long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public short getType() {
        // Fixed type code for this message.
        return 2937;
    }

    public ItemRecordMessage() {
    }

    @Override
    public int readBody(ByteBuffer buf) {
        int nextVersion = super.readBody(buf);
        // The field count is one signed byte. Fields are matched by tag, not position, so their
        // order on the wire does not matter.
        int fieldCount = buf.get();
        for (int i = 0; i < fieldCount; i++) {
            int fieldLengthIndex = Codec2.readChunkLength(buf);
            int fieldType = buf.getInt();
            int fieldStartPos = buf.position();
            switch (fieldType) {

                case 1330420718: {
                    id = Codec2.readLong(buf);
                    break;
                }
                case -1613589672: {
                    name = Codec2.readString(buf);
                    break;
                }
                default:
                    // Unknown tags are handed on rather than failing, and skipChunkRemainder runs after
                    // every field, known or not.
                    addChunk(buf, fieldLengthIndex, fieldType, nextVersion);
            }
            skipChunkRemainder(buf, fieldStartPos, fieldLengthIndex, fieldType);
        }
        // Returns the next version, matching what writeBody returns.
        return nextVersion + 1;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        int nextVersion = super.writeBody(buf);
        int fieldCount = 0;
        // The body length slot is reserved up front and filled in by writeLevels once the field
        // count is known.
        int fieldLengthIndex = writePlaceholder(buf);
        // The name is written only when non-null, so a reader then leaves it unset. The id is
        // always written, giving one or two fields.
        if (name != null) {
            fieldCount++;
            int fieldStartPos = reserveHeader(buf, -1613589672);
            Codec2.writeString(name, buf);
            patchLength(buf, fieldStartPos);
        }
        fieldCount++;
        int fieldStartPos = reserveHeader(buf, 1330420718);
        Codec2.writeLong(id, buf);
        patchLength(buf, fieldStartPos);
        writeLevels(buf, (byte) fieldCount, fieldLengthIndex, nextVersion);

        return nextVersion + 1;
    }
}
