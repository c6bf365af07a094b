/*
 * Codec that turns entries into byte arrays and back, picking the entry class from the leading
 * type byte.
 */
package app.ui;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public class DatabaseEntrySerializer implements Codec {

    private ByteBuffer buffer = ByteBuffer.allocate(32);

    public DatabaseEntry deserialize2(byte[]data,int start) {
        ByteBuffer buf = ByteBuffer.wrap(data,start,data.length - start);
        // The absolute get peeks at the type without moving the position, so the entry constructor
        // reads the same byte again.
        byte type = buf.get(buf.position());
        switch (type) {
            case 3:
            case 1:
                return new FolderEntry2(buf);
            case 4:
            case 2:
                return new FileEntry2(buf);
            default:
                throw new StoreException2("Unknown SyncDatabaseEntry type");
        }
    }


    public byte[] serialize(DatabaseEntry object)  {
        final DatabaseEntry entry = object;
        // The buffer is kept between calls; after an overflow a doubled buffer replaces it and the
        // retry writes from position zero. Example: an entry needing 40 bytes overflows 32 and
        // fits in 64.
        buffer.clear();
        while (true) {
            try {
                entry.toBytes(buffer);
                break;
            } catch (BufferOverflowException e) {
                // try it again with a bigger buffer
                buffer = ByteBuffer.allocate(buffer.capacity()*2);
            }
        }
        buffer.flip();
        byte [] res = new byte[buffer.remaining()];
        buffer.get(res);
        return res;
    }


    public byte[] encode(Object object) {
        return serialize((DatabaseEntry) object);
    }


    public Object decode(byte[] data, int start) {
        return deserialize2(data,start);
    }

}
