/*
 * Transaction that replaces a user's access-rights children with keys parsed from the tags string.
 * Only the superclass body is written at this class level.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.StringTokenizer;

public class SetTagsOperation extends Transaction2 {

    private String tags;

    @Override
    protected void performWork(ExtrasHolder holder) {
        Element2[] locks = holder.getOriginalLocks();
        UserEntity user = (UserEntity) locks[0];
        user.getAccessRights().removeAll();
        // All old children were removed first. Tokens split on semicolons and spaces, so "a;b c"
        // gives a, b and c with no empty tokens, and a string of only separators leaves no
        // children.
        StringTokenizer tokenizer = new StringTokenizer(this.tags, "; ");
        while (tokenizer.hasMoreElements()) {
            ElementKey key = ElementKey.ofCodes(tokenizer.nextToken());
            user.getAccessRights().addChild(key);
        }
    }

    @Override
    public short getType() {
        return 222;
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        byte fieldCount = buffer.get();
        for (int i = 0; i < fieldCount; i++) {
            int length = Codec2.readChunkLength(buffer);
            int wrappedId = buffer.getInt();
            int startPos = buffer.position();
            addChunk(buffer, length, wrappedId, version);
            skipChunkRemainder(buffer, startPos, length, wrappedId);
        }
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int version = super.writeBody(buffer);
        byte fieldCount = 0;
        int posIdx = writePlaceholder(buffer);
        writeLevels(buffer, fieldCount, posIdx, version);
        return version + 1;
    }
}
