package app.ui;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores a large file as fixed-size blocks in one disk file; the bitmap records which blocks are
 * present, and presentCount is kept equal to its number of set bits.
 */
public class BigLocalFile extends LocalFile {

    private static final Logger log = LoggerFactory.getLogger(BigLocalFile.class);

    // limits on size of write and read buffers
    public static int readCacheSize  = 3;
    /**
     * Number of incoming blocks held in memory before they are written to disk together.
     */
    public static int writeBufferSize = 10;

    private final BlockLayout layout;
    private BitField          bitmap;
    /**
     * Volatile because allBlocksPresent and getProgress read it without taking the lock.
     */
    private volatile int      presentCount; // number of set bits in bitmap

    // pending block writes, flushed to disk when full
    private WriteBuffer writeBuffer;

    private RandomAccessFile raf;
    private boolean          write;

    // ----------------------------------------------------------------------

    /*
     * Reads a stored entry from a buffer.
     */

    public BigLocalFile(DiskCache2 store, ByteBuffer buf) {
        super(store, buf);
        // Fields are read in the same order toBytes writes them: layout, then bitmap, then
        // presentCount.
        layout = (BlockLayout) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf);
        bitmap = BitField.readFrom(buf);
        presentCount = buf.getInt();
    }

    public BigLocalFile(DiskCache2 store, Key hash, DownloadConfig region, long fileSize) {
        super(store, hash, fileSize);
        assert fileSize > 0 : hash + ", " + region + ", " + fileSize;

        layout = new BlockLayout(fileSize, region.getNumberOfBlocks(), region.getBlockSize());
        bitmap = new BitField(region.getNumberOfBlocks());
        presentCount = 0;
        // New sessions get IS_LARGE at once, so recoverFromDisk only runs for entries read back
        // without the flag.
        setFlag(IS_LARGE, true);
    }

    // ======================================================================

    @Override
    public void verify(TaskMonitor tl) throws FileNotHereException, HashMismatchException, IOException {
        verifyContent(tl, null);
    }

    /**
     * Warning: this could take a long time.
     *
     * @param sigCheck optional; if null, use current hash
     * @throws HashMismatchException if file content does not match hash
     * @throws FileNotHereException   if file has not been fully downloaded
     */
    public void verifyContent(TaskMonitor tl, Key sigCheck) throws FileNotHereException, HashMismatchException, IOException {

        if (isComplete()) {
            if (sigCheck == null) {
                sigCheck = getHash();
            }

            // Opening gives readBlock its file handle; the close in finally balances the open
            // count even when hashing throws.
            open(false);
            HashDigest digest = new HashDigest(ByteConstants.footerMarker);
            try {
                byte[] block = new byte[getBlockSize()];
                for (int b = 0; b < layout.getBlockCount(); b++) {
                    int count = readBlock(b, block);
                    // The last block may be shorter than the buffer, so only the returned count is
                    // hashed.
                    digest.update(block, 0, count);
                    if (tl != null) {
                        tl.addProgress(count);
                    }
                }

                Key calcSig = digest.digestAsHash();
                if ( ! sigCheck.equals(calcSig))
                    throw new HashMismatchException(calcSig, sigCheck);

            }
            finally {
                digest.dispose();
                close();
            }
        }
        else
            throw new FileNotHereException(getPath(null));
    }

    /**
     * If no session file is present, check if there is a session file on
     * disk, of the correct size. If it exists and matches our hash, then
     * adopt it.
     */
    public synchronized void recoverFromDisk() throws IOException {
        // note: IS_LARGE flag marks that recovery has already been attempted
        if ( ! hasFlag(IS_LARGE) && presentCount == 0) {
            File f = getFile();
            // The existing file must have exactly the layout's total length before it is hashed.
            if (f.exists() && layout.getTotalLength() == f.length()) {
                try {
                    // verify file, and if it is ok, adopt it
                    HashDigest hd = new HashDigest(ByteConstants.footerMarker);
                    try {
                        hd.updateFromStream(new FileInputStream(f), f.length(), null);
                        Key foundHash = hd.digestAsHash();
                        Key expectedHash = getHash();
                        if (foundHash.equals(expectedHash)) {
                            // All blocks are marked present only when the whole file hashes to the
                            // expected key; on mismatch or abort the bitmap stays empty.
                            presentCount = bitmap.size();
                            for (int b = 0; b < bitmap.size(); b ++)
                                bitmap.set(b);
                        }
                    } finally {
                        hd.dispose();
                    }
                } catch (TaskAbortException e) {
					/* ignore */
                } catch (FileNotFoundException e) {
					/* ignore */ // already tested for
                }
            }
            // Set whatever the outcome, so recovery is tried at most once per entry.
            setFlag(IS_LARGE, true);
            save();
        }
    }

    @Override
    public synchronized void adopt(ExternalSource srcFile, PatchSource patch, boolean alwaysUse) {
        super.adopt(srcFile, patch, alwaysUse);
        // Local blocks are replaced when forced or when any block is missing; otherwise the patch
        // file is discarded.
        boolean copyFile = (alwaysUse || presentCount < bitmap.size());

        if (copyFile) {
            replaceFile(patch.getFile());
            presentCount = bitmap.size();
            for (int b = 0; b < presentCount; b++)
                bitmap.set(b);
        }
        else {
            patch.getFile().delete();
        }
    }

    @SneakyThrows
    public synchronized void replaceFile(File patchFile) {
        // The handle on the old file is closed before the file is deleted and replaced.
        if (raf != null) {
            raf.close();
        }

        File localFile = getFile();
        try {
            localFile.delete();
            if ( ! patchFile.renameTo(localFile))
                throw new IOException("Could not rename " + patchFile.getAbsolutePath() + " to " + localFile);
        }
        finally {
            if (isOpen()) {
                // Reopened in the mode last used, so readers that still hold the session open keep
                // a handle.
                raf = new RandomAccessFile(localFile, write ? "rw" : "r");
            }
        }
    }

    @Override
    public boolean allBlocksPresent() {
        return presentCount == bitmap.size();
    }

    @Override
    public long getStoredSize() {
        return getFile().length();
    }

    @Override
    public boolean isAvailable(long fileOffset) {

        // if super.isComplete(), then is(Range)Available must be true
        if (super.isComplete())
            return true;

        // check if has that single block
        int block = layout.blockOf(fileOffset);
        return bitmap.isSet(block);
    }

    public BitField getBitmapCopy() {
        return bitmap.copy();
    }

    /**
     * Returns the index of the first missing block between the two offsets, or -1 when the file is
     * complete or the start offset maps to no block.
     */
    public int getAvailableRunLength(long offset, long offsetTo) {
        if (super.isComplete())
            return -1;

        // examine fancy bit field structure for info
        int firstBlock = layout.blockOf(offset);
        if (firstBlock != -1) {
            int lastBlock = layout.blockOf(offsetTo);
            if (lastBlock == -1)
                lastBlock = layout.getBlockCount();
            return bitmap.firstUnsetIn(firstBlock, lastBlock);
        }
        return -1;
    }

    public int getPresentCount() {
        return presentCount;
    }

    // ======================================================================

    /*
     * Incoming streaming downloads
     */

    /**
     * Called by download thread
     *
     * @param block
     * @param blockPayload
     */
    public synchronized void writeBlock(int block, byte[] blockPayload) {
        assert blockPayload != null;
        // A block already present is ignored, so duplicate deliveries are not written twice.
        if ( ! hasBlock(block)) {
            if (writeBuffer == null)
                writeBuffer = new WriteBuffer(writeBufferSize);

            // Flushing a full buffer first keeps add from throwing, because add is called with
            // doClear false.
            if (writeBuffer.isFull()) {
                writeBufferToDisk();
                super.save();
            }
            // The bit is set before the data reaches disk; readBlock therefore checks the write
            // buffer before the file.
            bitmap.set(block);
            presentCount ++;
            writeBuffer.add(block, blockPayload, false);
            // Wakes threads blocked in waitFor for this data.
            notifyWaiters();
        }
    }

    /*
     * Raw access
     */

    @Override
    protected synchronized void onFirstOpen(boolean write) {
        super.onFirstOpen(write);
        openFile(write);
        // Holds up to readCacheSize deciphered blocks; when full it starts again from the first
        // slot.
        readCache = new WriteBuffer(readCacheSize);
    }

    @Override
    @SneakyThrows
    protected synchronized void openForWrite() {
        // Upgrading from read to write reopens the file read-write; a zero-length file means
        // earlier blocks are gone, so the bitmap is reset.
        if ( ! this.write) {
            if (raf != null)
                raf.close();

            raf = new RandomAccessFile(getFile(), "rw");
            if (raf.length() == 0)
                reset();
            this.write = true;
        }
    }

    @SneakyThrows
    private void openFile(boolean write) {
        if (write) {
            openForWrite();
        } else {
            try {
                raf = new RandomAccessFile(getFile(), "r");
                // An empty or missing file invalidates every recorded block, so they will be
                // fetched again.
                if (raf.length() == 0)
                    reset();
            } catch (FileNotFoundException e) {
				/* reset session file if it has been removed */
                reset();
            }
        }
    }

    private void reset() {
        // The bitmap is replaced only if something was marked present.
        if (presentCount > 0) {
            presentCount = 0;
            bitmap = new BitField(layout.getBlockCount());
        }
    }

    @Override
    @SneakyThrows
    protected synchronized void dispose() throws IOException {
        try {
            super.dispose();
            // Pending blocks are flushed while the file handle is still open.
            flushIfPending();
            if (raf != null)
                raf.close();
        } finally {
            // Fields are cleared even when flushing or closing fails, so the next first open
            // starts from scratch.
            assert ! isOpen();
            write = false;
            readCache = null;
            writeBuffer = null;
            raf = null;
        }
    }

    /*
     * Save
     */

    private synchronized void flushIfPending() throws IOException {
        if (writeBuffer != null && writeBuffer.pos > 0)
            writeBufferToDisk();
    }

    @Override
    public synchronized void save() {
        try {
            // Flushing first makes the saved bitmap describe blocks that are actually on disk.
            flushIfPending();
            super.save();
        } catch (IOException e) {
            throw new StoreException2(e);
        }
    }

    @SneakyThrows
    private synchronized void writeBufferToDisk() {
        int[] blocks = writeBuffer.blockIds;
        byte[][] data = writeBuffer.data;
        for (int b = 0; b < writeBuffer.pos; b++) {
            writeBlockAt(blocks[b], data[b]);
        }
        // The data is synced to storage before the buffer is reused and the caller saves the
        // bitmap.
        raf.getFD().sync();
        writeBuffer.clear();
    }

    private void writeBlockAt(int blockId, byte[] blockPayload) throws IOException {
        assert presentCount <= bitmap.size();
        raf.seek(layout.getBlockOffset(blockId));
        int blockSize = layout.getBlockLength(blockId);
        // Writes the block's layout length, so a payload may be longer than the block it fills.
        raf.write(blockPayload, 0, blockSize);
    }

    public boolean hasBlock(int block) {
        return bitmap.isSet(block);
    }

    /*
     * Read cache - accessed by read thread
     */

    private WriteBuffer readCache;

    public boolean isInReadCache(int block) {
        return readCache != null &&
               readCache.findBlock(block) != null;
    }

    public int getBlockSize() {
        return layout.getBlockSize();
    }

    @Override
    public long getContiguousBytes(long offs) {
        if (isExternal())
            return getExternal().getContiguousBytes(offs);

        int block = layout.blockOf(offs);
        // Scans a copy because this method does not hold the lock while writeBlock may change the
        // bitmap.
        BitField map = getBitmapCopy();
        if ( ! map.isSet(block))
            return 0;

        block ++;
        long totalLength = 0;
        while (block < map.size()) {
            if (map.isSet(block++))
                totalLength += 1;
            else
                break;
        }

        long blockSize = getBlockSize();
        // Example with 1024-byte blocks: offset 1500 lies in block 1; if blocks 2 and 3 are
        // present and 4 is not, the result is 1024 - 476 + 2 * 1024 = 2596.
        return blockSize - offs % blockSize + totalLength * blockSize;
    }

    /**
     * Read any available data. If entire block is required, availability should be confirmed before reading.
     * All reads are packaged into blocks, and cached.
     *
     * @see LocalFile#read(Codec2, byte[], long, int, int)
     */
    @Override
    @SneakyThrows
    public synchronized int read(Key2 cipher, byte[] dest, long offs, int doffs, int length) {
        // get block containing this offset
        assert isOpen();
        // External data and raw reads go through the base class; only local blocks are deciphered
        // here.
        if (isExternal() || cipher == null)
            return super.read(cipher, dest, offs, doffs, length);

        int blockId = layout.blockOf(offs);
        // check read cache buffer
        byte[] block = readCache.findBlock(blockId);
        if (block == null) {
            // not in cache
            block = new byte[layout.getBlockLength(blockId)]; // final block might be smaller
            // A short read returns 0, meaning nothing was copied.
            if (readBlock(blockId, block) < block.length)
                return 0;

            // decipher it
            if (layout.isLastBlock(blockId) && layout.isPadded()) {
                // padded: strip padding while deciphering
                try {
                    // Deciphering the padded last block can yield fewer bytes than were stored, so
                    // later bounds use the deciphered length.
                    ByteBuffer buf = cipher.decryptToBuffer(ByteBuffer.wrap(block), new int[]{ blockId });
                    block = Buffers.toArray(buf);
                } catch (CryptoRuntimeException e) {
                    String msg = "Padding: " + getHash() + ", " + dest.length + ", " + offs + ", " + doffs + ", " + length + ", " + block.length + ", " + layout + ", " + blockId;
                    IOException err = new IOException(msg);
                    err.initCause(e);
                    if (log.isErrorEnabled())
                        log.error("Bad padding in BigLocalFile", err);
                    throw err;
                }
            }
            else {
                ByteBuffer in = ByteBuffer.wrap(block);
                ByteBuffer out = ByteBuffer.allocate(block.length);
                cipher.decryptNoPadding(in, out, blockId);
                block = out.array();
            }
            // store in read cache
            readCache.add(blockId, block, true);
        }
        int boffs = layout.offsetInBlock(offs);
        // Copies at most to the end of this block; callers must read again for more. Example:
        // block length 1024, boffs 1000, length 100 gives 24.
        int copyAvailable = Math.min(block.length - boffs, length);
        assert dest.length - doffs >= length;
        try {
            System.arraycopy(block, boffs, dest, doffs, copyAvailable);
        } catch (ArrayIndexOutOfBoundsException e) {
            String msg = "Index: " + block.length + ", " + boffs + ", " + dest.length + ", " + doffs + ", " + copyAvailable + " - " + length + ", " + offs;
            throw new StoreException2(msg, e);
        }
        return copyAvailable;
    }

    @Override
    protected int readRaw(byte[] dest, long offs, int doffs, int length) {
        // get block containing this offset
        int blockId = layout.blockOf(offs);
        // Returns the stored bytes without deciphering.
        byte[] block = new byte[layout.getBlockLength(blockId)]; // final block might be smaller
        if (readBlock(blockId, block) < block.length)
            return 0;

        int boffs = layout.offsetInBlock(offs);
        int copyAvailable = Math.min(block.length - boffs, length);
        assert dest.length - doffs >= length;
        try {
            System.arraycopy(block, boffs, dest, doffs, copyAvailable);
        } catch (ArrayIndexOutOfBoundsException e) {
            String msg = "Index: " + block.length + ", " + boffs + ", " + dest.length + ", " + doffs + ", " + copyAvailable + " - " + length + ", " + offs;
            throw new StoreException2(msg, e);
        }
        return copyAvailable;
    }

    /**
     * Reads a single block. <br/>
     * Data is read from the write buffer, from local storage, or from the external (encrypted) source.
     *
     * @param block   the block index
     * @param payload data to fill, length must equal block size.
     * @return number of bytes read
     */
    @SneakyThrows
    public synchronized int readBlock(int block, byte[] payload) {
        assert isOpen();

        int blockSize = layout.getBlockLength(block);
        assert blockSize == payload.length || layout.isLastBlock(block);

        // check the write buffer
        if (writeBuffer != null) {
            // Blocks still in the write buffer are already marked present but may not be on disk
            // yet.
            byte[] payloadCopy = writeBuffer.findBlock(block);
            if (payloadCopy != null) {
                System.arraycopy(payloadCopy, 0, payload, 0, blockSize);
                return blockSize;
            }
        }

        long offset = layout.getBlockOffset(block);
        if (bitmap.isSet(block)) {
            // already written
            try {
                assert blockSize <= payload.length : blockSize + " " + this;
                raf.seek(offset);
                raf.readFully(payload, 0, blockSize);
                return blockSize;
            } catch (IndexOutOfBoundsException e) {
                String msg = block + ", " + payload.length + ", " + blockSize + ", " + raf.length() + ", " + offset + ", " + this;

                throw (IndexOutOfBoundsException) new IndexOutOfBoundsException(msg).initCause(e);
            } catch (EOFException e) {
                // A block marked present but past the end of the file is marked missing again so
                // it is refetched; the error still propagates.
                bitmap.flip(block);
                presentCount--;
                throw e;
            }
        }

        // Missing locally with no external source to fall back on.
        if ( ! isExternal())
            throw new FileNotFoundException(getFile().toString() + ", req block: " + block + ", present: " + bitmap + ", external: " + isExternal());

        // Read from external
        ExternalSource ext = getExternal();
        // The stored length can exceed the plain length for the padded last block.
        byte[] buf = new byte[layout.getStoredBlockLength(block)];
        ext.readFully(buf, offset, 0, buf.length);

        ByteBuffer inBuf = ByteBuffer.wrap(buf);
        ByteBuffer outBuf = ByteBuffer.wrap(payload);
        // strip padding only for final block
        if ( ! layout.isLastBlock(block) || !layout.isPadded())
            ext.getCodec().decryptNoPadding(inBuf, outBuf, new int[]{ block });
        else
            ext.getCodec().decrypt(inBuf, outBuf, new int[]{ block });

        // After flipping, remaining() is the number of deciphered bytes written into payload.
        outBuf.flip();
        assert blockSize == outBuf.remaining();

        return blockSize;
    }

    // ======================================================================

    public File getFile() {
        // The disk file is named after the hash inside the store's large-file directory.
        return new File(store.getLargeDir(), getHash().toString());
    }

    @Override
    protected boolean isFileMissing() {
        return ! getFile().exists();
    }

    @Override
    public double getProgress() {
        if (super.isComplete())
            return 1.0;
        // Example: 3 of 12 blocks present gives 0.25.
        return (double) presentCount / bitmap.size();
    }

    @Override
    public void revalidate() throws NotReadyException {
        super.revalidate();

        File f = getFile();
        // Runs only after super.revalidate has passed, which throws while the file is open or
        // needed.
        if ( ! f.delete()) {
            // unable to delete; schedule for deletion by JVM exit
            f.deleteOnExit();
        }
        presentCount = 0;
        bitmap        = new BitField(bitmap.size());
    }

    @Override
    protected byte getType() {
        return LocalFile.LARGE;
    }

    @Override
    public void toBytes(ByteBuffer buf) {
        // Written in the order the buffer constructor reads: base fields, layout, bitmap,
        // presentCount.
        super.toBytes(buf);
        layout.toBytes(buf);
        bitmap.toBytes(buf);
        buf.putInt(presentCount);
    }
}
