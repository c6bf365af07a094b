/*
 * Keeps several timestamped versions of an ApiItem value per string key in three parallel arrays,
 * where index i of keys, items and timestamps together forms one entry. put records a value at a
 * time only when it differs from the value already in effect then. prune drops versions whose
 * validity interval contains none of the given reachable timestamps. Entries stay in append order,
 * so every lookup is a linear scan. The map serialises to a versioned byte format in which version
 * 1 carries no timestamps, so those entries read back with timestamp 0.
 */
package app.ui;

import com.lanladex.api.ApiItem;

import java.nio.ByteBuffer;

public class ApiItemMap implements Cloneable{
    // Items mapping
    private String[] keys;
    private ApiItem[] items;
    private long[] timestamps;

    // Constructor and lookup
    public ApiItemMap(){
        this.keys = new String[]{};
        this.items = new ApiItem[]{};
        this.timestamps = new long[]{};
    }

    public ApiItemMap(ByteBuffer src){
        byte vers = src.get();
        assert(vers == 1 || vers == 2) : vers;
        // The count is read as a signed short, matching toBytes and the limit asserted in appendEntry.
        int count = src.getShort();
        this.keys = new String[count];
        this.items = new ApiItem[count];
        this.timestamps = new long[count];
        for(int i = 0; i < count; i++){
            // Keys are interned, so the same key string read from many maps shares one instance;
            // lookups still compare with equals.
            this.keys[i] = Codec2.readString(src).intern();
            this.items[i] = ApiItem.createFromData(src);
            if(vers == 2)
                this.timestamps[i] = src.getLong();
            else
                this.timestamps[i] = 0;
        }
    }

    /**
     * Returns the entry with the latest timestamp that is not after the given one. Returns
     * null if there is none.
     */
    private ApiItem find(String key, long timestamp){
        ApiItem result = null;
        long best = Long.MIN_VALUE;
        for(int i = 0; i < keys.length; i++)
            if(keys[i].equals(key) && timestamps[i] <= timestamp && timestamps[i] >= best){
                best = timestamps[i];
                result = items[i];
            }
        return result;
    }

    public void put(String key, ApiItem v, long timestamp){
        // Timestamps must be positive; 0 is the value that version 1 data reads back as.
        assert(timestamp > 0);
        // A null value is stored as ApiItem.NULL, so a null from find means no entry rather than a
        // stored null.
        if(v == null)
            v = ApiItem.NULL;
        // Nothing is stored when the value in effect at this timestamp already equals v, so
        // repeating a value at a later time adds no entry.
        if(!v.equals(find(key, timestamp))){
            // An entry at exactly this timestamp is removed and put again; the recursive call
            // repeats the check, so if the earlier version already equals v the replaced entry is
            // simply gone.
            int index = indexOf(key, timestamp);
            if(index >= 0){
                removeItem(index); // Update
                put(key, v, timestamp);
            }else
                appendEntry(key, v, timestamp);
        }
    }

    public void prune(long[] reachable){
        if(reachable != null){
            for(int i = 0; i < keys.length; i++){
                // Each entry is valid from its own timestamp up to the next timestamp of the same
                // key; the newest entry gets Long.MAX_VALUE and is kept.
                long end = nextAfter(keys[i], timestamps[i]);
                // Example: entries at 10 and 20 with reachable {25}: the 10 entry spans [10, 20),
                // which does not contain 25, so it is removed, while the 20 entry is kept.
                if(end != Long.MAX_VALUE && !TimedFilter.isInRange(timestamps[i], end, reachable)){
                    removeItem(i);
                    // removeItem shifts later entries down by one, so the same index is visited
                    // again.
                    i--;
                }
            }
        }
    }

    /**
     * Returns the smallest timestamp of the key greater than the given one, or Long.MAX_VALUE when
     * there is none.
     */
    private long nextAfter(String key, long timestamp){
        long r = Long.MAX_VALUE;
        for(int i = 0; i < keys.length; i++)
            if(keys[i].equals(key) && timestamps[i] > timestamp && timestamps[i] < r)
                r = timestamps[i];
        return r;
    }

    private int indexOf(String key, long timestamp){
        for(int i = 0; i < keys.length; i++)
            if(keys[i].equals(key) && timestamps[i] == timestamp)
                return i;
        return -1;
    }

    private void removeItem(int index){
        // All three arrays are rebuilt without the index so they stay parallel.
        this.keys = ArrayUtils.removeIndex(keys, index);
        this.items = (ApiItem[])ArrayUtils.removeIndex(items, index, new ApiItem[items.length - 1]);
        this.timestamps = ArrayUtils.removeIndex(timestamps, index);
        assert(keys.length == items.length && keys.length == timestamps.length);
    }

    private void appendEntry(String key, ApiItem v, long timestamp){
        this.keys = ArrayUtils.appendItem(keys, key, new String[keys.length + 1]);
        this.items = ArrayUtils.appendItem(items, v, new ApiItem[items.length + 1]);
        this.timestamps = ArrayUtils.appendLong(timestamps, timestamp);
        // The count must fit the signed short that toBytes writes.
        assert(keys.length <= Short.MAX_VALUE);
    }

    // IO
    public ApiItemMap copy(){
        try{
            // super.clone is shallow, so the copy refers to the same three array objects.
            return (ApiItemMap)super.clone();
        }catch(CloneNotSupportedException e){
            throw new RuntimeException(e);
        }
    }

    public void toBytes(ByteBuffer dst){
        // Always writes version 2, with a long timestamp after each item, in the order the
        // constructor reads.
        dst.put((byte)2); // Format version
        dst.putShort((short)keys.length);
        for(int i = 0; i < keys.length; i++){
            Codec2.writeString(keys[i], dst);
            items[i].toBytes(dst);
            dst.putLong(timestamps[i]);
        }
    }

    public static ApiItemMap readFrom(ByteBuffer src){
        return new ApiItemMap(src);
    }

    @Override
    public String toString(){
        String r = ""+keys.length+" entries:\n";
        for(int i = 0; i < keys.length; i++)
            r += keys[i]+"\t"+items[i]+"\t"+Formatter.formatTimestamp(timestamps[i])+", ";
        return r;
    }

    @Override
    public Object clone(){
        return copy();
    }
}
