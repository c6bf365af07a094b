/*
 * Tracks a group's storage usage in three counters, plus a quota value and a list of purchases.
 * The set*Used methods store a counter and report whether it changed, and the get*Used methods
 * read them back. totalPurchased sums the quantities of valid purchases, and readBody and
 * writeBody move all fields through tagged chunks.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupQuota extends Quota {

    private long quota;

    private long usage;

    private long allowance;

    private long reserve;

    private ArrayList purchases;

    /**
     * The purchases list starts empty, so totalPurchased and getItems work before any read.
     */
    public GroupQuota(boolean sealed) {
        purchases = new ArrayList();
        allowance = 0;
        usage = 0;
    }

    /**
     * Skips purchases whose isValid is false and sums the rest into an int. An empty list gives 0.
     */
    public int totalPurchased() {
        int total = 0;
        for (Iterator i = getItems().iterator(); i.hasNext();) {
            Purchase purchase = (Purchase) i.next();
            if (purchase.isValid()) {
                total += purchase.getQuantity();
            }
        }
        return total;
    }

    @Override
    public List getItems() {
        return purchases;
    }

    @Override
    protected void setItems(ArrayList purchases) {
        this.purchases = purchases;
    }

    /**
     * The return expression is evaluated against the old value before the finally block stores the
     * new one. Setting usage from 5 to 5 returns false and from 5 to 7 returns true, and the value
     * is stored in both cases.
     */
    @Override
    public boolean setContentUsed(long value) {
        try {
            return usage != value;
        } finally {
            usage = value;
        }
    }

    /**
     * Same pattern as setContentUsed, backed by the allowance field.
     */
    @Override
    public boolean setListUsed(long value) {
        try {
            return allowance != value;
        } finally {
            allowance = value;
        }
    }

    /**
     * Same pattern as setContentUsed, backed by the reserve field.
     */
    @Override
    public boolean setBlobUsed(long value) {
        try {
            return reserve != value;
        } finally {
            reserve = value;
        }
    }

    @Override
    protected long getContentUsed() {
        return usage;
    }

    @Override
    protected long getListUsed() {
        return allowance;
    }

    @Override
    protected long getBlobUsed() {
        return reserve;
    }

    @Override
    public short getType() {
        return 325;
    }

    @Override
    public String toString() {
        return new StringBuilder("GroupQuota, used: ").append(getTotalUsed()).append(", purchases: ")
            .append(purchases).toString();
    }

    /**
     * Leaves purchases null until readBody meets the purchases chunk.
     */
    public GroupQuota() {
    }

    /**
     * Only fields whose chunks are present are overwritten. A purchases chunk replaces the whole
     * list with count messages read through the protocol serializer.
     */
    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        byte segments = buffer.get();
        for (int i = 0; i < segments; i++) {
            int length = Codec2.readChunkLength(buffer);
            int segment = buffer.getInt();
            int partitionStart = buffer.position();
            switch (segment) {
            case -1233350749:
                allowance = Codec2.readLong(buffer);
                break;
            case 109270:
                quota = Codec2.readLong(buffer);
                break;
            case -1791517806:
                int size = Codec2.readCount(buffer);
                purchases = new ArrayList(Codec2.listCapacity(size, buffer));
                for (int j = 0; j < size; j++) {
                    Purchase purchase = (Purchase) CompositeSerializer.DEFAULT.getProtocolSerializer()
                        .readMessage(buffer);
                    purchases.add(purchase);
                }
                break;
            case 822557864:
                usage = Codec2.readLong(buffer);
                break;
            case 824416260:
                reserve = Codec2.readLong(buffer);
                break;
            default:
                addChunk(buffer, length, segment, version);
            }
            skipChunkRemainder(buffer, partitionStart, length, segment);
        }
        return version + 1;
    }

    /**
     * The four long fields are always written, and the purchases chunk only when the list is
     * non-null. The counter assertion checks that the iterator yielded exactly the count written
     * ahead of the items, so readBody reads the same number back.
     */
    @Override
    public int writeBody(ByteBuffer serialized) {
        int version = super.writeBody(serialized);
        byte childCount = 0;
        int serializedStart = writePlaceholder(serialized);
        {
            int header = writeHeaderPlaceholder(serialized, 824416260);
            Codec2.writeLong(reserve, serialized);
            patchLength(serialized, header);
            childCount++;
        }
        {
            int header = writeHeaderPlaceholder(serialized, 822557864);
            Codec2.writeLong(usage, serialized);
            patchLength(serialized, header);
            childCount++;
        }
        {
            int header = writeHeaderPlaceholder(serialized, -1233350749);
            Codec2.writeLong(allowance, serialized);
            patchLength(serialized, header);
            childCount++;
        }
        {
            int header = writeHeaderPlaceholder(serialized, 109270);
            Codec2.writeLong(quota, serialized);
            patchLength(serialized, header);
            childCount++;
        }
        if (purchases != null) {
            int header = writeHeaderPlaceholder(serialized, -1791517806);
            int counter = purchases.size();
            Codec2.writeCount(counter, serialized);
            for (Iterator i = purchases.iterator(); i.hasNext();) {
                Purchase purchase = (Purchase) i.next();
                purchase.toBytes(serialized);
                counter--;
            }
            assert counter == 0;
            patchLength(serialized, header);
            childCount++;
        }
        writeLevels(serialized, childCount, serializedStart, version);
        return version + 1;
    }
}
