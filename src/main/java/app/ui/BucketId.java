package app.ui;

import java.nio.ByteBuffer;
import java.util.Locale;

public final class BucketId implements Comparable {

    /**
     * NONE is id -1. read() maps -1 back to this instance, so a received -1 always means NONE.
     */
    public static final BucketId NONE = new BucketId(-1);

    /**
     * Size of the 32-bit id space: 4294967296.
     */
    private static final long ID_SPACE_SIZE = Math.round(Math.pow(2.0, 32.0));

    // a bucket id is a 32 bit identifier
    private final int id;

    public BucketId(int id) {
        this.id = id;
    }

    public static BucketId read(ByteBuffer buffer) {
        // if a bucketid is peeked from a buffer, there is no simple way to determine
        // if it's a "real" one or whether it carries the special NONE value
        // to avoid having a special byte at the beginning of the buffer,
        // the NONE special value is implicitly encoded
        int id = buffer.getInt();
        // Returns the shared instance so identity checks against NONE keep working after a read.
        return NONE.id == id ? NONE : new BucketId(id);
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.putInt(id);
    }

    private String formatHex() {
        StringBuilder string = new StringBuilder(Integer.toHexString(id).toUpperCase(Locale.ENGLISH));
        // Padded to 8 hex digits. For example, id 255 gives "000000FF".
        while (string.length() < 8)
            string.insert(0, "0");
        return string.toString();
    }

    public ServerRegion getDataCenter() {
        // The top 8 bits select the region ordinal. For example, 0x02000010 gives 2. The unsigned
        // shift makes NONE give 255.
        final int ordinal = id >>> 24;
        final ServerRegion[] values = ServerRegion.values();
        assert (ordinal >= 0 && ordinal < values.length): "ordinal of EDataCenter out of range: " + ordinal;
        return values[ordinal];
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            final BucketId other = (BucketId) obj;
            if (id == other.id) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        return formatHex();
    }

    public int distance(BucketId other) {
        return id - other.id;
    }

    public int compareTo(Object obj) {
        // Ordering uses the signed comparison of the two ids.
        return Integer.compare(id, ((BucketId) obj).id);
    }

}
