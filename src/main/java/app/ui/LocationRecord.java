/*
 * Stores a location with a priority, a city, a country and an account id as id-tagged chunks after
 * the parent record's body. writeBody reserves a count slot, writes one length-patched chunk per
 * field and lets writeLevels store the count; readBody reads the count and matches each chunk's id
 * to a field. Both return the parent's version plus one.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LocationRecord extends FlaggedRecord {
    private long priority;

    private String city;
    private String country;
    private long accountId;

    public LocationRecord(long priority, String city, String country, long accountId) {
        super(false);
        this.priority = priority;
        this.city = city;
        this.country = country;
        this.accountId = accountId;
    }

    @Override
    public short getType() {
        return 2922;
    }

    /**
     * Leaves every field at its default until readBody fills it.
     */
    @SuppressWarnings("unused")
    public LocationRecord() { }

    @Override
    public int readBody(ByteBuffer source) {
        int version = super.readBody(source);
        // Single-byte chunk count, written by writeLevels from the (byte) childCount in writeBody.
        int childCount = source.get();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            int size = Codec2.readChunkLength(source);
            int type = source.getInt();
            int limit = source.position();
            // Ids here must equal those in writeBody. Country is written before city, but the
            // reader takes any order.
            switch (type) {
                case 1069376125:
                    priority = Codec2.readLong(source);
                    break;
                case -1249512767:
                    city = Codec2.readString(source);
                    break;
                case 957831062:
                    country = Codec2.readString(source);
                    break;
                // The same id marks accountId in StatisticsRecord and UserProfile.
                case 1330420718:
                    accountId = Codec2.readLong(source);
                    break;
                default:
                    // Unknown ids are passed to addChunk with their size and version rather than
                    // rejected.
                    addChunk(source, size, type, version);
                    break;
            }
            skipChunkRemainder(source, limit, size, type);
        }
        // One version level per class, matching writeBody.
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer destination) {
        int version = super.writeBody(destination);
        int childCount = 0;
        int sizePos = writePlaceholder(destination);
        childCount++; int startPos = writeHeaderPlaceholder(destination, 1069376125);
        Codec2.writeLong(priority, destination); patchLength(destination, startPos);
        // Null country or city is skipped, so childCount runs from 2 to 4; with only a city set it
        // is 3: priority, city, accountId.
        if (country != null) {
            childCount++; startPos = writeHeaderPlaceholder(destination, 957831062);
            Codec2.writeString(country, destination); patchLength(destination, startPos);
        }
        if (city != null) {
            childCount++; startPos = writeHeaderPlaceholder(destination, -1249512767);
            Codec2.writeString(city, destination); patchLength(destination, startPos);
        }
        // priority and accountId are primitives and are written every time.
        childCount++; startPos = writeHeaderPlaceholder(destination, 1330420718);
        Codec2.writeLong(accountId, destination); patchLength(destination, startPos);
        writeLevels(destination, (byte) childCount, sizePos, version);
        return version + 1;
    }
}
