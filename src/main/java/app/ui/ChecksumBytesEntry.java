/*
 * Adds an 8-byte Adler-32 checksum, taken over the key and then the value, written after the
 * length in the header. When reading, the checksum is computed again once key and value are
 * loaded, and a mismatch throws CorruptEntryException.
 */
package app.ui;

import java.io.IOException;
import java.util.zip.Adler32;

public class ChecksumBytesEntry extends BytesEntry {

    /**
     * Has no initializer, so the value that readHeader stores while the superclass constructor
     * runs is kept.
     */
    private long checksum;

    public ChecksumBytesEntry(byte[] key, byte[] val, long previousPosition) {
        super(key, val, previousPosition);
        checksum = adler32(getKey(), getValue());
    }

    public ChecksumBytesEntry(CachedRandomAccessFile r, boolean skipKey)
            throws IOException, CorruptEntryException {
        super(r, skipKey);
        long computed = adler32(getKey(), getValue());
        if (computed != checksum)
            throw new CorruptEntryException("Wrong checksum: "
                    + computed + ", " + checksum);
    }

    @Override
    protected void readHeader(CachedRandomAccessFile r) throws IOException,
            CorruptEntryException {
        super.readHeader(r);
        checksum = r.readLong();
    }

    @Override
    protected void writeHeader(CachedRandomAccessFile s) throws IOException {
        super.writeHeader(s);
        s.writeLong(checksum);
    }

    @Override
    public byte getType() {
        return 3;
    }

    @Override
    public int getSize() {
        // Adds the 8 checksum bytes to the size of the plain put entry.
        return super.getSize() + 8;
    }

    public static long adler32(byte[] key, byte[] val) {
        Adler32 adl = new Adler32();
        adl.update(key);
        adl.update(val);
        return adl.getValue();
    }
    
}
