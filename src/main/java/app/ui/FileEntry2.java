/*
 * Stored state of a synced file: the local size and modification time, the remote revision it was
 * last matched with, and the inherited key. Size and time detect local edits, while key and
 * revision detect remote changes. Serialized after the base fields as size, modification time,
 * then version.
 */
package app.ui;

import java.io.File;
import java.nio.ByteBuffer;

public class FileEntry2 extends DatabaseEntry {

    private long size;
    private long lastModified;
    private int version;

    /**
     * Version -1 marks an entry never matched to a remote revision; see isUnversioned.
     */
    public FileEntry2() {
        version = -1;
        size = -1;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public FileEntry2(ByteBuffer buf) {
        super(buf);
        size = buf.getLong();
        lastModified = buf.getLong();
        version = buf.getInt();
    }
    @Override
    public boolean isFolder() { return false; }

    @Override
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        buf.putLong(size);
        buf.putLong(lastModified);
        buf.putInt(version);
    }

    @Override
    public byte getType() {
        // if the file has never been seen previously, then mark it for adding
        return getKey() == null ? (byte) 2 : (byte) 4;
    }

    public boolean isModified(File file) {
        return !(getSize() == file.length() &&
        getLastModified() == file.lastModified() );
    }

    /**
     * Only a FileElement with the same key and a revision no higher than the stored version counts
     * as unchanged; null or any other node type counts as changed. Example: version 5 against
     * revision 5 is unchanged, against revision 6 changed.
     */
    public boolean isChangedFrom(ItemNode accessInfo) {
        if (accessInfo instanceof FileElement)
            return !( accessInfo.getKey().equals(getKey()) && version >= ((FileElement)accessInfo).getRevision());
        else
            return true;
    }

    public void updateFrom(File file) {
        setLastModified(file.lastModified());
        setSize(file.length());
    }

    public void copyFrom(FileElement element) {
        setKey(element.getKey());
        setVersion(element.getRevision());
    }

    public boolean isUnversioned() {
        if (version == -1)
            return true;
        return false;
    }

}
