/*
 * Holds a put entry for a key and its value. After the fields written by Entry come a 4-byte value
 * length and then the value bytes, and getSize counts both. readHeader and writeHeader can be
 * overridden so a subclass can add header fields after the length.
 */
package app.ui;

import java.io.IOException;

public class BytesEntry extends Entry {

    private int length;
    private byte[] value;

    public BytesEntry(byte[] key, byte[] val, long previousPosition) {
        super(key, previousPosition);
        value = val;
        length = val.length;
    }

    public BytesEntry(CachedRandomAccessFile r, boolean skipKey)
            throws IOException, CorruptEntryException {
        super(r, skipKey);
        readHeader(r);
        value = new byte[length];
        if (length > 0)
            r.readFully(value);
    }

    protected void readHeader(CachedRandomAccessFile r) throws IOException,
            CorruptEntryException {
        length = r.readInt();
        // Rejects a negative length, or one larger than the whole file, before the value array is
        // allocated.
        if ((length < 0) | (length > r.length()))
            throw new CorruptEntryException("Invalid AddEntry length: "
                    + length + ", " + r.getFilePointer() + ", " + r.length());
    }

    @Override
    public void write(CachedRandomAccessFile s) throws IOException {
        super.write(s);
        writeHeader(s);
        s.write(value);
    }

    protected void writeHeader(CachedRandomAccessFile s) throws IOException {
        s.writeInt(value.length);
    }

    @Override
    public byte getType() {
        return 1;
    }

    public byte[] getValue() {
        return value;
    }

    @Override
    public void updateHeader(IndexHeader h) {
        h.addEntries++;
        h.puts++;
        // A previous offset other than -1 means this put overwrote an earlier entry for the key.
        if (getPreviousOffset() != -1)
            h.replacedEntries++;
    }

    @Override
    public int getSize() {
        return super.getSize() + length + 4;
    }

}
