/*
 * Serializes two settings, an enabled flag and a limit, as tagged chunks after the superclass
 * body. writeBody reserves a placeholder, writes each chunk behind a header placeholder and
 * patches its length, then writeLevels records the chunk count. readBody walks that many chunks,
 * assigns fields for the two known tags, and keeps any other tag through addChunk.
 */
package app.ui;

import java.nio.ByteBuffer;

public class GroupSettingsPacket2 extends FlaggedRecord {

    /**
     * Both stay 0 and false in a default-constructed packet until readBody assigns them.
     */
    private int limit;
    private boolean enabled;

    public GroupSettingsPacket2(int limit, boolean enabled) {
        super(true, false);

        this.limit = limit;
        this.enabled = enabled;
    }

    @Override
    public short getType() {
        return (short) 2915;
    }

    /**
     * <p>Default constructor, creates an empty group settings message.</p>
     */
    public GroupSettingsPacket2() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int readBody(ByteBuffer buffer) {
        int count = super.readBody(buffer);
        byte size = buffer.get();

        for (int i = 0; i < size; i++) {
            int entryLength = Codec2.readChunkLength(buffer);
            int entryTag = buffer.getInt();
            // pos marks where the chunk's data starts. It goes to skipChunkRemainder after every
            // chunk, known or unknown.
            int pos = buffer.position();

            switch (entryTag) {
            // These tags must match the ones written in writeBody.
            case -454566994:
                enabled = Codec2.readBoolean(buffer);
                break;
            case -1443801150:
                limit = Codec2.readInt(buffer);
                break;
            default:
                addChunk(buffer, entryLength, entryTag, count);
                break;
            }

            skipChunkRemainder(buffer, pos, entryLength, entryTag);
        }

        // Adds one level to the count from super. writeBody returns the same.
        return count + 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int writeBody(ByteBuffer buffer) {
        int count = super.writeBody(buffer);
        int pos, tagPos;
        byte size = 0;

        pos = writePlaceholder(buffer);
        tagPos = writeHeaderPlaceholder(buffer, -454566994);
        Codec2.writeBoolean(enabled, buffer);
        patchLength(buffer, tagPos);
        // size counts the chunks written: 1 here, then 2 after the limit, which is the value
        // writeLevels receives.
        size++;
        tagPos = writeHeaderPlaceholder(buffer, -1443801150);
        Codec2.writeInt(limit, buffer);
        patchLength(buffer, tagPos);
        size++;
        writeLevels(buffer, size, pos, count);
        return count + 1;
    }
}
