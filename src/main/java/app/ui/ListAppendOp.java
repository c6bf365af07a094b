/*
 * Retryable transaction of type 200 that appends a linked folder's key to a user's element list.
 * performWork takes the user at lock index 0 and the folder at 1, in constructor order. It throws
 * DuplicateException when the folder reports it is not a folder. The op writes no fields of its
 * own.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Operation that appends a single element to a specific list.
 */
public class ListAppendOp extends Transaction2 {

    public ListAppendOp(UserEntity target, LinkedFolder origin) {
        super(target, origin);
    }

    @Override
    protected boolean isRetryable() {
        return true;
    }

    @Override
    protected void performWork(ExtrasHolder extras)
            throws DuplicateException {
        Element2[] locks = extras.getOriginalLocks();
        UserEntity user = (UserEntity) locks[0];
        LinkedFolder folder = (LinkedFolder) locks[1];
        if (!folder.isFolder()) {
            throw new DuplicateException();
        }

        // The key is appended even if the list already holds it, then the list goes back through
        // setUserElements.
        ArrayList list = user.getUserElements();
        list.add(folder.key());
        user.setUserElements(list);
    }

    @Override
    public short getType() {
        return 200;
    }

    public ListAppendOp() {
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int count = super.readBody(buffer);

        int remaining = buffer.get();
        for (int n = 0; n < remaining; ++n) {
            int kind = Codec2.readChunkLength(buffer);
            int index = buffer.getInt();
            int size = buffer.position();
            addChunk(buffer, kind, index, count);
            skipChunkRemainder(buffer, size, kind, index);
        }
        return count + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int count = super.writeBody(buffer);
        int remaining = writePlaceholder(buffer);
        // Zero is written as the field count; readBody hands any field it meets to addChunk.
        writeLevels(buffer, (byte) 0, remaining, count);
        return count + 1;
    }

}
