/*
 * Base record for one synced path, serialized as a type byte and, for types 3 and 4, an element
 * key; each subclass derives its type from whether a key is set and appends its own fields after
 * these.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class DatabaseEntry {

    private ElementKey key;

    public abstract boolean isFolder();


    public DatabaseEntry() {
        
    }

    public DatabaseEntry(ByteBuffer buf) {
        byte type = buf.get();
        if (type == 4 || type == 3)
            key = ElementKey.read(buf);
        assert (type == getType());
    }

    public abstract byte getType();

    public void toBytes(ByteBuffer buf) {
        byte type = getType();
        buf.put(type);
        // sequence:
        // object type byte, key?
        if (type == 4 || type == 3)
            key.toBytes(buf);
    }

    public ElementKey getKey() {
        return key;
    }


    public void setKey(ElementKey key) {
        this.key = key;
    }
}
