/*
 * Record type 0x143 holding a lazily created map from ElementKey to PrivateKey, serialized as one
 * chunk made of a count followed by key/value pairs. The map stays null until the first put or
 * until readBody meets that chunk; meanwhile keys returns an empty list, get returns null and
 * writeBody writes no chunk.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EntryMap extends  TypedRecord2 implements Cloneable
{
    private HashMap entries;

    public Collection keys() {
        if (entries == null)
            return Collections.emptyList();

        // HashMap.keySet is a live view, so removing through it changes the map.
        return entries.keySet();
    }

    public PrivateKey get(final ElementKey useKey) {
        if (entries == null)
            return null;

        return (PrivateKey)entries.get(useKey);
    }

    public void put(final ElementKey useKey,
                    final PrivateKey entryKey) {
        if (entries == null)
            entries = new HashMap();

        entries.put(useKey, entryKey);
    }


    /**
     * True only when a mapping existed and its value was non-null, since HashMap.remove returns
     * the old value.
     */
    public boolean remove(final ElementKey useKey) {
        if (entries != null) {
            if (entries.remove(useKey) != null)
                return true;
        }
        return false;
    }


    @Override
    public short getType() {
        return 0x143;
    }

    @Override
    public Object clone() {
        return copyMap();
    }

    public EntryMap copyMap() {
        try {
            final EntryMap entryMap = (EntryMap)super.clone();

            // HashMap.clone is shallow: the copy gets its own map but shares the ElementKey and
            // PrivateKey objects with the original.
            if (entries != null)
                entryMap.entries = (HashMap)entries.clone();
            return entryMap;
        } catch (final CloneNotSupportedException c) {
            throw new StoreException2(c);
        }
    }

    @Override
    public int readBody(final ByteBuffer data) {
        int version2 = super.readBody(data);
        final byte count = data.get();

        int key;
        int len;
        int mark;
        for (byte i = 0; i < count; i++) {
            len  = Codec2.readChunkLength(data);
            key  = data.getInt();
            mark = data.position();

            switch(key) {
                case 1559801053:
                            final int entrySize = Codec2.readCount(data);
                            // A fresh map replaces any current one; if the same key appears twice
                            // in the chunk, the later pair wins.
                            entries = new HashMap(entrySize);
                            ElementKey eKey;
                            PrivateKey entryKey;

                            for (int index = 0; index < entrySize; index++) {
                                eKey = ElementKey.read(data);
                                entryKey = PrivateKey.fromBytes(data);
                                entries.put(eKey, entryKey);
                            }
                            break;
                        default:
                            addChunk(data, len, key, version2);
                }
            skipChunkRemainder(data, mark, len, key);
        }

        return version2 + 1;
    }

    @Override
    public int writeBody(final ByteBuffer data)
    {
        int version2 = super.writeBody(data);

        final int insertCount = writePlaceholder(data);

        int mark;
        byte gkeys = 0;

        // An empty but non-null map still writes a chunk with count zero, so it reads back as an
        // empty map rather than null.
        if (entries != null) {
            gkeys++;
            mark = writeHeaderPlaceholder(data, 1559801053);
            int size = entries.size();
            Codec2.writeCount(size, data);

            ElementKey elementKey;
            PrivateKey entryKey;

            for (final Object o : entries.entrySet()) {
                Map.Entry entry = (Map.Entry)o;
                elementKey = (ElementKey)entry.getKey();
                entryKey = (PrivateKey)entry.getValue();
                elementKey.toBytes(data);
                entryKey.toBytes(data);
                // Counting down from the written size checks that iteration produced exactly that
                // many pairs; with three entries size goes 3, 2, 1, 0.
                size--;
            }
            assert size == 0;
            patchLength(data, mark);
        }


        writeLevels(data, gkeys, insertCount, version2);

        return version2 + 1;
    }

}
