/*
 * Stores an account id, a user id and a user name as id-tagged chunks after the parent record's
 * body. writeBody reserves a count slot, writes each field as a length-patched chunk and stores
 * the count with writeLevels; readBody reads that count and matches chunk ids to fields.
 */
package app.ui;

import java.nio.ByteBuffer;

public class UserProfile extends FlaggedRecord {
    private long accountId;
    private int userId;
    /**
     * Keeps "not set" when no name chunk is read.
     */
    String userName = "not set";

    @Override
    public short getType() {
        return 2906;
    }

    @Override
    public int readBody(ByteBuffer source) {
        int version = super.readBody(source);
        int childCount = source.get();
        // The loop runs once per chunk counted by the single byte read above.
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            int size = Codec2.readChunkLength(source);
            int type = source.getInt();
            int limit = source.position();
            // Ids must equal those in writeBody. The order of chunks in the stream does not
            // matter here.
            switch (type) {
                case 1449750260:
                    userId = Codec2.readInt(source);
                    break;
                case -266666762:
                    userName = Codec2.readString(source);
                    break;
                // The same id marks accountId in LocationRecord and StatisticsRecord.
                case 1330420718:
                    accountId = Codec2.readLong(source);
                    break;
                default:
                    // Unknown ids go to addChunk with their size and version.
                    addChunk(source, size, type, version);
                    break;
            }
            skipChunkRemainder(source, limit, size, type);
        }
        // Matches the version + 1 returned by writeBody.
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer destination) {
        int version = super.writeBody(destination);
        int childCount = 0;
        int sizePos = writePlaceholder(destination);
        childCount++; int startPos = writeHeaderPlaceholder(destination, 1330420718);
        Codec2.writeLong(accountId, destination); patchLength(destination, startPos);
        // A null name is skipped, leaving 2 chunks, and a reader then keeps its "not set" default
        // instead of null.
        if (userName != null) {
            childCount++; startPos = writeHeaderPlaceholder(destination, -266666762);
            Codec2.writeString(userName, destination); patchLength(destination, startPos);
        }
        childCount++; startPos = writeHeaderPlaceholder(destination, 1449750260);
        Codec2.writeInt(userId, destination); patchLength(destination, startPos);
        writeLevels(destination, (byte) childCount, sizePos, version);
        return version + 1;
    }
}
