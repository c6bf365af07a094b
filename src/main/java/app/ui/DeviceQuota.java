/*
 * Per-device quota record: three byte counters settable through change-reporting setters, a fourth
 * counter touched only by serialization, and a list of Purchase objects. writeBody and readBody
 * exchange these as id-tagged, length-prefixed fields on top of the superclass body, so each field
 * id must be the same on both sides.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Quota kept per device: a purchase list plus four byte counters, all written by writeBody and
 * read back by readBody.
 */
public class DeviceQuota extends Quota {
    /**
     * Has no getter or setter here; it is set only by readBody (id 109270) and written by
     * writeBody.
     */
    private long usedBytes;

    private long quotaBytes;

    private long purchasedBytes;

    private long limitBytes;

    /**
     * Raw list of Purchase objects; null after the no-argument constructor, in which case
     * writeBody omits it.
     */
    private ArrayList purchases;

    /**
     * loadNow is not used; usedBytes and limitBytes keep their default of zero.
     */
    public DeviceQuota(boolean loadNow) {
        purchases = new ArrayList();
        purchasedBytes = 0L;
        quotaBytes = 0L;
    }

    @Override
    public long getTotalSpace() {
        return -1L;
    }

    @Override
    public List getItems() {
        return purchases;
    }

    @Override
    protected void setItems(ArrayList list) {
        purchases = list;
    }

    /**
     * The return value is computed before the finally block runs, so it compares against the old
     * value and the field is updated afterwards. For example, with quotaBytes 10, passing 10
     * returns false and passing 12 returns true, leaving 12 stored.
     */
    @Override
    public boolean setContentUsed(long used) {
        try {
            return quotaBytes != used;
        } finally {
            quotaBytes = used;
        }
    }

    @Override
    public boolean setListUsed(long used) {
        try {
            return purchasedBytes != used;
        } finally {
            purchasedBytes = used;
        }
    }

    @Override
    public boolean setBlobUsed(long used) {
        try {
            return limitBytes != used;
        } finally {
            limitBytes = used;
        }
    }

    @Override
    protected long getContentUsed() {
        return quotaBytes;
    }

    @Override
    protected long getListUsed() {
        return purchasedBytes;
    }

    @Override
    protected long getBlobUsed() {
        return limitBytes;
    }

    @Override
    public boolean hasFreeSpace() {
        return true;
    }

    @Override
    public short getType() {
        return 324;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("DeviceQuota, used: ").append(getTotalUsed());
        b.append(", purchases: ").append(purchases);
        return b.toString();
    }

    /**
     * Leaves purchases null, so getItems returns null and writeBody writes four fields instead of
     * five.
     */
    public DeviceQuota() {
    }

    /**
     * Each field is a length, an int id, then the value. Unknown ids go to addChunk, and
     * skipChunkRemainder compares the bytes consumed with valueLen. The field count is one signed
     * byte.
     */
    @Override
    public int readBody(ByteBuffer in) {
        int posBeforeCnt = super.readBody(in);
        int count = in.get();
        for (int i = 0; i < count; i++) {
            int valueLen = Codec2.readChunkLength(in);
            int fieldId = in.getInt();
            // Recorded after the id so skipChunkRemainder can measure how far this field's
            // decoding actually moved.
            int posAfterId = in.position();
            switch(fieldId) {
                case -1791517806:
                    {
                        int currentCount = Codec2.readCount(in);
                        // Replaces any existing list rather than appending to it.
                        purchases = new ArrayList(currentCount);
                        for (int i2 = 0; i2 < currentCount; i2++) {
                            Purchase p = (Purchase) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(in);
                            purchases.add(p);
                        }
                        break;
                    }
                case 824416260:
                    limitBytes = Codec2.readLong(in);
                    break;
                case 822557864:
                    quotaBytes = Codec2.readLong(in);
                    break;
                case -1233350749:
                    purchasedBytes = Codec2.readLong(in);
                    break;
                case 109270:
                    usedBytes = Codec2.readLong(in);
                    break;
                default:
                    addChunk(in, valueLen, fieldId, posBeforeCnt);
                    break;
            }
            skipChunkRemainder(in, posAfterId, valueLen, fieldId);
        }
        return posBeforeCnt + 1;
    }

    @Override
    public int writeBody(ByteBuffer out) {
        int posBeforeCnt = super.writeBody(out);
        byte count = 0;
        // Space for the field count is reserved first because the count (4 or 5) is only known
        // after the optional purchases field; writeLevels later receives count and posBegin.
        int posBegin = writePlaceholder(out);
        int pos;
        count++;
        // Each field follows the same pattern: a header with the id and a length placeholder, the
        // value, then patchLength fills in the length from the bytes written.
        pos = writeHeaderPlaceholder(out, 824416260);
        Codec2.writeLong(limitBytes, out);
        patchLength(out, pos);
        count++;
        pos = writeHeaderPlaceholder(out, 822557864);
        Codec2.writeLong(quotaBytes, out);
        patchLength(out, pos);
        count++;
        pos = writeHeaderPlaceholder(out, -1233350749);
        Codec2.writeLong(purchasedBytes, out);
        patchLength(out, pos);
        count++;
        pos = writeHeaderPlaceholder(out, 109270);
        Codec2.writeLong(usedBytes, out);
        patchLength(out, pos);
        if (purchases != null) {
            count++;
            pos = writeHeaderPlaceholder(out, -1791517806);
            int conLen = purchases.size();
            Codec2.writeCount(conLen, out);
            for (Iterator iter = purchases.iterator(); iter.hasNext(); ) {
                Purchase t = (Purchase) iter.next();
                t.toBytes(out);
                // conLen counts down once per written element, so the assert checks that the
                // iteration wrote exactly the size already written by writeCount.
                conLen--;
            }
            assert conLen == 0;
            patchLength(out, pos);
        }
        writeLevels(out, count, posBegin, posBeforeCnt);
        return posBeforeCnt + 1;
    }
}
