/*
 * Records addresses with the synced time each was last seen, in two parallel arrays written to a
 * byte buffer as a count followed by address and time pairs. add and putAll merge by address,
 * keeping the later time; clean drops entries older than one day. Mutators lock the instance and
 * swap in new arrays whenever the size changes.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LoggedInRegistry implements ByteWritable {
    /**
     * entries[i] and timestamps[i] describe one address; both arrays always have the same length.
     */
    private Address[] entries;
    private long[] timestamps;

    public LoggedInRegistry() {
        entries = new Address[0];
        timestamps = new long[0];
    }

    public LoggedInRegistry(Address address) {
        entries = new Address[] {address};
        timestamps = new long[] {Clock2.getSyncedTime()};
    }

    public LoggedInRegistry(ByteBuffer buffer) {
        // Reads the layout written by toBytes: a count, then for each entry an address followed by
        // an 8-byte time.
        int count = Codec2.readCount(buffer);
        entries = new Address[count];
        timestamps = new long[count];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = Address.parse(buffer);
            timestamps[i] = buffer.getLong();
        }
    }

    public Address[] getEntries() {
        return entries;
    }

    public Address[] getValidEntries() {
        clean();
        return getEntries();
    }

    public synchronized void clean() {
        // 86400000 ms is one day; at synced time 100000000 the cutoff is 13600000, and entries
        // stamped earlier are dropped.
        long cutoff = Clock2.getSyncedTime() - 86400000L;
        int removed = 0;
        for (int i = 0; i < entries.length; i++) {
            if (timestamps[i] < cutoff) {
                // Null marks a removed slot, and the count sizes the compacted arrays exactly.
                entries[i] = null;
                removed++;
            }
        }
        if (removed > 0) {
            Address[] kept = new Address[entries.length - removed];
            long[] keptTimes = new long[timestamps.length - removed];
            int keptIndex = 0;
            for(int i = 0; i < entries.length; i++) {
                if (entries[i] != null) {
                    kept[keptIndex] = entries[i];
                    keptTimes[keptIndex] = timestamps[i];
                    keptIndex++;
                }
            }
            entries = kept;
            timestamps = keptTimes;
        }
    }

    public void add(Address address) {
        put(address, Clock2.getSyncedTime());
    }

    private synchronized void put(Address address, long time) {
        assert address != null;
        for (int i = 0; i < entries.length; i++) {
            // An existing address only has its time raised; an older or equal time leaves it
            // unchanged, and no duplicate is added.
            if (entries[i].equals(address)) {
                if (timestamps[i] < time) {
                    timestamps[i] = time;
                }
                return;
            }
        }
        // New addresses are appended at the end by copying into arrays one longer.
        int length = entries.length;
        Address[] grown = new Address[length + 1];
        long[] grownTimes = new long[length + 1];
        System.arraycopy(entries, 0, grown, 0, length);
        System.arraycopy(timestamps, 0, grownTimes, 0, length);
        grown[length] = address;
        grownTimes[length] = time;
        entries = grown;
        timestamps = grownTimes;
    }

    public synchronized void remove(Address address) {
        int i = 0;
        // Finds the first matching index; an address not present leaves the registry unchanged.
        for (; i < entries.length && !entries[i].equals(address); i++) {}
        if (i == entries.length) {
            return;
        }
        // With four entries and i = 1, slot 0 stays and slots 2 and 3 shift to 1 and 2.
        Address[] kept = new Address[entries.length - 1];
        System.arraycopy(entries, 0, kept, 0, i);
        System.arraycopy(entries, i + 1, kept, i, entries.length - i - 1);
        entries = kept;
        long[] keptTimes = new long[timestamps.length - 1];
        System.arraycopy(timestamps, 0, keptTimes, 0, i);
        System.arraycopy(timestamps, i + 1, keptTimes, i, timestamps.length - i - 1);
        timestamps = keptTimes;
    }

    public synchronized void toBytes(ByteBuffer buffer) {
        Codec2.writeCount(entries.length, buffer);
        for (int i = 0; i < entries.length; i++) {
            assert entries[i] != null;
            entries[i].toBytes(buffer);
            buffer.putLong(timestamps[i]);
        }
    }

    public static LoggedInRegistry fromBytes(ByteBuffer buffer) {
        return new LoggedInRegistry(buffer);
    }

    public long[] getTimestamps() {
        return timestamps;
    }

    public synchronized String toString() {
        String s = "Currently logged in on:";
        for (int i = 0; i < entries.length; i++) {
            s += "\n" + entries[i] + " at " + Formatter.formatTimestamp(timestamps[i]);
        }
        if (entries.length == 0) {
            s += " none";
        }
        return s;
    }

    public void putAll(Address[] addresses, long[] times) {
        // times[i] belongs to addresses[i], so times must be at least as long as addresses.
        for (int i = 0; i < addresses.length; i++) {
            put(addresses[i], times[i]);
        }
    }
}
