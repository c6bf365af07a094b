/*
 * Transaction that sets a user's timestamp, flag byte and country visibility on the first locked
 * element. After commit it schedules a LocationRecord for cloud sync, built from the same values
 * and the owner id. None of these fields are written at this class level.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SetMetadataOperation extends Transaction2 {

    private long modified;

    private byte flag;

    private Country extra;

    public SetMetadataOperation(UserEntity user, long modified, byte flag, Country extra) {
        super(user);
        this.modified = modified;
        this.flag = flag;
        this.extra = extra;
    }

    @Override
    protected void performWork(ExtrasHolder holder) {
        Element2[] locks = holder.getOriginalLocks();
        UserEntity user = (UserEntity) locks[0];
        user.setTimestamp(this.modified);
        user.setUserFlags(this.flag);
        user.setVisibility(this.extra);
    }

    @Override
    protected synchronized void onCommit(TransactionLocks locks, TransactionBundle bundle) {
        super.onCommit(locks, bundle);
        // Example: flag 5 becomes "5" and flag -3 becomes "-3"; a null extra becomes an empty code
        // rather than null.
        CloudSyncScheduler.scheduleAll(new LocationRecord(this.modified, Byte.toString(this.flag), this.extra == null ? "" : this.extra.getCode(), getOwner().toLong()));
    }

    @Override
    public short getType() {
        return 147;
    }

    public SetMetadataOperation() {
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
