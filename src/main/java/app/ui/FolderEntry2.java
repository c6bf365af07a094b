/*
 * Folder record with no fields of its own; its type byte is 1 without a key and 3 with one.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FolderEntry2 extends DatabaseEntry {
    public FolderEntry2() {
    }

    public FolderEntry2(ByteBuffer buf) {
        super(buf);
    }

    @Override
    public boolean isFolder() { return true; }

    @Override
    public byte getType() {
        return getKey() == null ? (byte) 1 : (byte) 3;
    }
}
