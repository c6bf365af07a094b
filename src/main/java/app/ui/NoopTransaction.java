/*
 * Transaction type with no work of its own: performWork always throws RuntimeException, and the
 * body carries no fields of its own, so reading passes every chunk to addChunk.
 */
package app.ui;

import java.nio.ByteBuffer;

public class NoopTransaction extends Transaction2 {

    @Override
    public short getType() {
        return 150;
    }

    @Override
    protected void performWork(ExtrasHolder holder) {
        throw new RuntimeException();
    }

    @Override
    public int readBody(ByteBuffer buf) {
        int version = super.readBody(buf);
        int count = buf.get();
        for (int i = 0; i < count; i++) {
            int len = Codec2.readChunkLength(buf);
            int field = buf.getInt();
            int dataLimit = buf.position();
            addChunk(buf, len, field, version);
            skipChunkRemainder(buf, dataLimit, len, field);
        }
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        byte count = 0;
        // count stays zero, so only the base body and an empty chunk section are written.
        int version = super.writeBody(buf);
        int lengthPos = writePlaceholder(buf);
        writeLevels(buf, count, lengthPos, version);
        return version + 1;
    }
}
