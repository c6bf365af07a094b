/*
 * Stores a server address, a port and two flags as id-tagged chunks after the parent record's
 * body. writeBody reserves a count slot, writes each field as a length-patched chunk and stores
 * the count with writeLevels; readBody reads that count and matches chunk ids to fields, returning
 * the parent's version plus one like writeBody.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ServerAddress extends FlaggedRecord {
    private int port;
    private String address;
    private boolean secure;
    private boolean useTls;

    @Override
    public short getType() {
        return 2946;
    }

    @Override
    public int readBody(ByteBuffer source) {
        int version = super.readBody(source);
        // Single-byte chunk count matching the (byte) childCount in writeBody.
        int childCount = source.get();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            int size = Codec2.readChunkLength(source);
            int type = source.getInt();
            int limit = source.position();
            // The ids here must equal those written in writeBody. The write order differs, and
            // the reader accepts any order.
            switch (type) {
                case -1147692044:
                    address = Codec2.readString(source);
                    break;
                case -1443801150:
                    port = Codec2.readInt(source);
                    break;
                case -427815476:
                    // The boolean ids must be kept distinct: swapping them would silently exchange
                    // useTls and secure.
                    useTls = Codec2.readBoolean(source);
                    break;
                case -1454758812:
                    secure = Codec2.readBoolean(source);
                    break;
                default:
                    // Unknown ids are passed to addChunk with their size and version.
                    addChunk(source, size, type, version);
                    break;
            }
            skipChunkRemainder(source, limit, size, type);
        }
        // Adds one version level for this class, as writeBody does.
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer destination) {
        int version = super.writeBody(destination);
        int childCount = 0;
        int sizePos = writePlaceholder(destination);
        // A null address writes no chunk, giving 3 chunks instead of 4 and leaving address null on
        // read.
        if (address != null) {
            childCount++; int startPos = writeHeaderPlaceholder(destination, -1147692044);
            Codec2.writeString(address, destination); patchLength(destination, startPos);
        }
        // port, useTls and secure are primitives and are written every time.
        childCount++; int startPos = writeHeaderPlaceholder(destination, -1443801150);
        Codec2.writeInt(port, destination); patchLength(destination, startPos);
        childCount++; startPos = writeHeaderPlaceholder(destination, -427815476);
        Codec2.writeBoolean(useTls, destination); patchLength(destination, startPos);
        childCount++; startPos = writeHeaderPlaceholder(destination, -1454758812);
        Codec2.writeBoolean(secure, destination); patchLength(destination, startPos);
        writeLevels(destination, (byte) childCount, sizePos, version);
        return version + 1;
    }
}
