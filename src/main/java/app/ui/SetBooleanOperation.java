/*
 * Transaction that sets the hidden state of one user entity to the value given at construction,
 * applying it to the first locked element. This level writes a zero field count after the
 * superclass data; value is not in readBody or writeBody.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SetBooleanOperation extends Transaction2 {

    private boolean value;

    public SetBooleanOperation(UserEntity userEntity, boolean hidden) {
        super(userEntity);
        this.value = hidden;
    }

    @Override
    protected void performWork(ExtrasHolder holder) {
        ((UserEntity) holder.getOriginalLocks()[0]).setHidden(this.value);
    }

    @Override
    public short getType() {
        return 197;
    }

    public SetBooleanOperation() {
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        byte fieldCount = buffer.get();
        for (int i = 0; i < fieldCount; i++) {
            int length = Codec2.readChunkLength(buffer);
            int wrappedId = buffer.getInt();
            int startPos = buffer.position();
            // With no ids known at this level, every field goes to addChunk.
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
