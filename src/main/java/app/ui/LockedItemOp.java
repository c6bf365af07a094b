/*
 * A retryable transaction, type 225, run by a user on an item that user owns. It fails with
 * DuplicateException when the item's key is already among the user's member ids, and otherwise
 * revokes the key from the user. Its wire form adds no fields of its own to the base transaction
 * body.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LockedItemOp extends Transaction2 {

    private ElementKey targetId;

    public LockedItemOp(ElementKey userId, FileNode item) {
        // The user key is passed as both base constructor arguments, and the assert requires that
        // user to own the item.
        super(userId, userId);
        assert (userId.equals(item.getOwnerKey())) : userId + " " + item.getOwnerKey();
        this.targetId = item.key();
    }

    @Override
    protected boolean isRetryable() {
        return true;
    }

    @Override
    protected void performWork(ExtrasHolder extrasView) throws DuplicateException {
        // Relies on the first original lock of this transaction being the user entity.
        UserEntity user = (UserEntity) extrasView.getOriginalLocks()[0];
        if (ArrayUtils.contains(user.getMemberIds(), targetId)) {
            throw new DuplicateException();
        }
        user.revoke(targetId);
    }

    @Override
    public short getType() {
        return 225;
    }

    public LockedItemOp() {
    }

    @Override
    public int readBody(ByteBuffer in) {
        int len = super.readBody(in);
        // The count is one signed byte.
        int fields = in.get();
        // No fields of its own; every tag is passed to addChunk.
        for (int i = 0; i < fields; i++) {
            int fieldLen = Codec2.readChunkLength(in);
            int fieldTag = in.getInt();
            int offset = in.position();
            switch (fieldTag) {
                default:
                    addChunk(in, fieldLen, fieldTag, len);
                    break;
            }
            skipChunkRemainder(in, offset, fieldLen, fieldTag);
        }
        return len + 1;
    }

    @Override
    public int writeBody(ByteBuffer into) {
        int startSize = super.writeBody(into);
        // No fields are written, so writeLevels records a count of zero; returning the base size
        // plus one matches readBody's len plus one.
        byte fields = 0;
        int mark = writePlaceholder(into);
        writeLevels(into, fields, mark, startSize);
        return startSize + 1;
    }
}
