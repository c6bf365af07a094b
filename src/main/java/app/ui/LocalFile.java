package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for stored entries. Serialized order: type byte, hash, flags, last access, size, then
 * external source only if IS_EXTERNAL is set.
 */
public abstract class LocalFile {
	
	private static final Logger log = LoggerFactory.getLogger(LocalFile.class);
	
	// common fields
	
	public static final byte SMALL = 0x01;
	public static final byte LARGE = 0x02;
	protected byte flags;
	/* possible flags */
	protected static final byte NEEDED	     = 0x01;  // this download is not yet completed (used as 'status' value)
	protected static final byte IS_EXTERNAL      = 0x02;  // the file resides in some known external location
	private static final byte REGISTERED 	 = 0x04;  // file is known in data store
	protected static final byte IS_LARGE         = 0x10;  // set for large files once recovery from disk has been handled
	private static final byte IS_VERIFIED	 = 0x20;  // ensures that file has already been verified (or at least, trusted)
	
	private final Key 	hash;
	
	private final long  size;        // size of completely reassembled file
	
	private long lastAccess;

	private int openCount;
	
	private ExternalSource external;
	
	protected DiskCache2 store;
	
	private boolean saveNeeded;
	private boolean valid;  // if File is obsolete but has not yet been deleted, this is false
	
	public LocalFile(DiskCache2 dataStore, Key hash, long length) {
		assert dataStore != null;
		this.hash = hash;
		this.size = length;
		valid = true;
		store = dataStore;
		lastAccess = Clock2.getSyncedTime();
	}
	
	public LocalFile(DiskCache2 dataStore, ByteBuffer buf) {
		byte type = buf.get();
		assert type == getType();
		hash = Key.read(buf);
		flags = buf.get();
		lastAccess = buf.getLong();
		size = buf.getLong();
		valid = true;
		assert dataStore != null;
		store = dataStore;
		
		// The external source is read only when the flag says one was written.
		if ((flags & IS_EXTERNAL) == IS_EXTERNAL)
			external = ExternalSource.fromBytes(buf);
	}
	
	/**
	 * Verifies the file content against its hash.
	 * 
	 * @param apa
	 * @throws IOException            if IO on local cache fails
	 * @throws FileNotHereException    if file is not all present
	 * @throws HashMismatchException  if hash does not match file hash
	 */
	public abstract void verify(TaskMonitor apa) throws IOException, FileNotHereException, HashMismatchException, TaskAbortException;
	
	/**
	 * Check if file has been verified, and if not, verify it.
	 * 
	 * @param force   if true, check regardless of whether has been verified already
	 * @throws IOException
	 * @throws FileNotHereException
	 * @throws HashMismatchException
	 */
	public void verifyIfNeeded(boolean force) throws IOException, FileNotHereException, HashMismatchException {
		// Skipped once verified unless forced; the flag is set only after verify returns without
		// throwing.
		if ( ! SystemUtil.containsBits(flags, IS_VERIFIED)  ||  force) {
			try {
				verify(new NullTaskListener());
				flags = SystemUtil.adjustBits(flags, IS_VERIFIED, true);
			} catch (TaskAbortException e) {
				throw new StoreException2(e);
			}
		}
	}
	
	public void markDirty() {
		saveNeeded = true;
	}
	
	public synchronized void adopt(ExternalSource external, PatchSource patch, boolean alwaysUse) {
		
		assert hash.equals(patch.getDigest()) : hash + ", " + patch.getDigest();
		
		setExternal(external);
		
		// The verified flag follows whether the adopted patch is complete.
		flags = SystemUtil.adjustBits(flags, IS_VERIFIED, patch.isComplete());
	}
	
	@SneakyThrows
	public synchronized void setExternal(ExternalSource externalFile) {
		// Absent sources are ignored; an existing source object is kept and only takes the new
		// path.
		if (externalFile != null && externalFile.isPresent()) {
			if (external == null) {
				external = externalFile;
				// Opened here only when the file is already open; otherwise onFirstOpen opens it.
				if (isOpen())
					external.open();
			}
			else {
				external.setPath(externalFile.getPath(null));  // takes the path of the new source
			}
			flags |= IS_EXTERNAL;
			save();
		}
	}
	
	/**
	 * Gets key used to identify this file
	 */
	public Key getHash() {
		return hash;
	}
	
	/**
	 * Set the 'needed' flag, to indicate that the file is a download that has not yet finished.
	 * 
	 * @param needed should the 'needed' flag be set (+/-)
	 * @param alwaysSave if true, always save; otherwise save only if needed has changed
	 */
	public synchronized void setNeeded(boolean needed, boolean alwaysSave) throws InvalidFileException {
		if ( ! valid) throw new InvalidFileException();
		
		// In debug mode the flag never changes; needed requests are logged with a stack trace
		// instead.
		if (Flags.debugMode && ! Flags.quiet) {
			// in debug mode, report requests instead of changing the flag
			if (needed)
				log.error(this + " set to needed", new Exception());
			if (alwaysSave)
				save();
		}
		else if (needed != isNeeded()) {
			// XOR flips the bit, which is correct only because needed differs from the current
			// state.
			flags = (byte) (flags ^ NEEDED);
			save();
		}
		else if (alwaysSave)
			save();
	}
	
	/**
	 * Check if the 'needed' flag is set or not.
	 * 
	 * @return T if the 'needed' flag is set; otherwise F
	 */
	public boolean isNeeded() {
		return (flags & NEEDED) == NEEDED;
	}
	
	public long getSize() {
		return size;
	}
	
	public final boolean isComplete() {
		// isExternal may drop a source that has disappeared, so this check can change state.
		return allBlocksPresent() || isExternal();
	}
	
	public abstract boolean allBlocksPresent();
	
	public boolean isRegistered() {
		return hasFlag(REGISTERED);
	}

	protected boolean hasFlag(byte flag) {
		return (flags & flag) == flag;
	}

	protected void setFlag(byte flag, boolean on) {
		// Toggles only when the state differs, so the XOR always lands on the requested value.
		if (on != hasFlag(flag))
			flags = (byte) (flags ^ flag);
	}
	
	public void setRegistered(boolean isRegistered) {
		setFlag(REGISTERED, isRegistered);
	}
	  
	public synchronized void save() {
		if (saveNeeded) {
			saveNeeded = false;
			// A dirty entry whose file is gone is updated in the store and returns without
			// touching lastAccess.
			if (isFileMissing()) {
				try {
					store.updateEntry(this);
				} catch (NotReadyException e) {
					log.error("", e);
				}
				return;
			}
		}
		// Every other call refreshes lastAccess and stores the entry, even when nothing was marked
		// dirty.
		lastAccess = Clock2.getSyncedTime();
		store.putEntry(this);
	}
	
	public long getLastAccess() {
		return lastAccess;
	}
	
	protected abstract boolean isFileMissing();
	
	/**
	 * Generic method to get file completeness, where file may have blocks or ranges. 
	 */
	public double getProgress() {
		return isComplete() ? 1.0 : 0.0; 
	}

	/**
	 * Gets the size of the stored data on disk.
	 */
	public abstract long getStoredSize();
	
	/**
	 * Open this file, possibly upgrading a read to a write.
	 * On first open, data is prepared; on final close, all data is saved.
	 */
	public final synchronized void open(boolean write) {
		// openCount rises after onFirstOpen, so isOpen() is still false while it runs.
		if (openCount == 0) {
			onFirstOpen(write);
		} else if (write)
			openForWrite();
		
		openCount ++;
	}
	
	/**
	 * Open the file as writable. 
	 */
	protected void openForWrite() {
		// can be overridden
	}
	
	/**
	 * Do actions required when file is first opened.
	 */
	protected void onFirstOpen(boolean write) {
		if (external != null) {
			try {
				external.open();
			} catch (IOException e) {
				// A source that fails to open is dropped and its flag cleared.
				external = null;
				flags = SystemUtil.adjustBits(flags, IS_EXTERNAL, false); 
			}
		}
	}
	
	/**
	 * Close the file. If usage count drops to zero, disposes and saves.
	 */
	public final synchronized void close() throws IOException {
		openCount --;
		// ensures write consistency (where all is saved before completely closed)
		if (openCount == 0) {
			// dispose runs before save so buffered data is written before the entry is stored.
			dispose();
			save();
		}
		assert openCount >= 0;
	}
	
	/**
	 * Do actions required when file is finally closed.
	 */
	protected void dispose() throws IOException {
		if (external != null)
			external.close();
	}
	
	public boolean isOpen() {
		return openCount > 0;
	}
	
	public int getOpenCount() {
		return openCount;
	}
	
	public boolean isExternal() {
		if (external == null)
			return false;
		
		// Side effect: a source that is no longer present is dropped and its flag cleared.
		if (external.isPresent())
			return true;
		// else: external is removed
		external = null;
		flags = SystemUtil.adjustBits(flags, IS_EXTERNAL, false);
		return false;
	}
	
	public boolean isIdle( ) {
		return ! isOpen()  &&  ! isNeeded();
	}
	
	/**
	 * Marks this object valid only while its external source is still present.
	 * 
	 * @throws NotReadyException if the file is open or still needed.
	 */
	public synchronized void revalidate() throws NotReadyException {
		if (isIdle()) {
			// An idle file stays valid only while its external source exists.
			valid = external != null && external.isPresent();
		} else
			throw new NotReadyException();
	}
	
	/**
	 * Reads raw data when no cipher is given; otherwise reads from the external source.
	 */
	@SneakyThrows
	public int read(Key2 cipher, byte[] dest, long offs, int doffs, int length) {
		if (cipher == null)
			return readRaw(dest, offs, doffs, length);

		if (external == null)
			throw new IOException("File data not present");

		return external.read(dest, offs, doffs, length);
	}

	protected abstract int readRaw(byte[] dest, long offs, int doffs, int length) throws IOException;
	
	public boolean isValid() {
		return valid;
	}
	
	public boolean isAvailable(long fileOffset) {
		return isComplete();
	}
	
	/**
	 * Wait until data at offset 'offset' is available, up to 'millis' milliseconds; 0 waits without limit.
	 * 
	 * @param millis
	 * @param offset
	 * @throws InterruptedException if internally interrupted
	 * @throws AppException if timeout occurred while waiting
	 */
	public final synchronized void waitFor(int millis, long offset) throws InterruptedException, AppException {
		// Zero means no limit: availability is polled every 100 ms and no AppException is thrown.
		if (millis == 0) {
			while ( ! isAvailable(offset))
				wait(100L);
			return;
		}
		else {
			long thisTime = System.currentTimeMillis();
			long end = thisTime + millis;
			while (thisTime < end  &&  ! isAvailable(offset)) {
				// wait can return early or on notify, so the loop rechecks time and availability;
				// 50 ms is added as margin.
				wait(end - thisTime + 50);
				thisTime = System.currentTimeMillis();
			}
		}
		if ( ! isAvailable(offset))
			throw new WaitTimeoutException();
	}
	
	/**
	 * Notify objects waiting for data that bytes have been written to file.
	 */
	protected synchronized void notifyWaiters() {
		notifyAll();
	}
	
	protected ExternalSource getExternal() { return external; }
	
	public String getPath(String uriSpec) {
		return external == null ? null : external.getPath(uriSpec);
	}
	
	// ======================================================================
	
	/**
	 * Factory method: creates an appropriate LocalFile given a byte buffer
	 * 
	 * @param dataStore
	 * @param buf
	 */
	public static LocalFile create(DiskCache2 dataStore, ByteBuffer buf) {
		// Peeks at the type without moving the position, because each constructor reads the type
		// byte itself.
		byte verType = buf.get(buf.position());
		switch (verType) {
		case SMALL:
			return new CachedFile(dataStore, buf);
		case LARGE:
			return new BigLocalFile(dataStore, buf);
		default:
			throw new StoreException2("Unknown file type");
		}
	}
	
	// ======================================================================

	/**
	 * Type tag written first in the serialized form: SMALL or LARGE.
	 */
	protected abstract byte getType();
	
	@Override
	public String toString() {
		return "Local " + getHash() + ", " + getSize() + ", " + getExternal();
	}
	
	public void toBytes(ByteBuffer buf) {
		buf.put(getType());
		hash.toBytes(buf);
		
		ExternalSource external = this.external;
		// clear is external bit if not external
		buf.put(SystemUtil.adjustBits(flags, IS_EXTERNAL, external != null));
		
		buf.putLong(lastAccess);
		buf.putLong(size);
		
		if (external != null)
			external.toBytes(buf);
	}

	/**
	 * Find out how big a piece of data is possible to be read starting at offset 'offset'.
	 *  
	 *  @param offset = offset of data in the file
	 *  @return the number of bytes of contiguous, readable data
	 */
	public abstract long getContiguousBytes(long offset);
	
}
