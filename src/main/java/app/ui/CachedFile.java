package app.ui;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;

/**
 * A LocalFile whose whole content lives in the small store, with a soft in-memory copy that the
 * garbage collector may drop at any time.
 */
public class CachedFile extends LocalFile {
	/** Tells if the content field needs decode */
	private boolean needsDecode;
	/** The content of the file */
	private SoftReference softContent;

	/** Make new file */
	public CachedFile(final DiskCache2 store,
			final Key hash, final long size) {
		super(store, hash, size);
	}

	/** File is missing if the small store lacks its content */
	@Override
	protected boolean isFileMissing(){
		// Lookup failures count as "present", except a StorageFault, which counts as missing.
		try{
			return !SmallStore.getInstance().contains(getHash());
		}catch (final StoreLookupException e) {
			return false;
		}catch (final StorageFault e) {
			return true;
		}catch (final FileStorageException e) {
			return false;
		}
	}
	/** Content is saved in the small store */
	@Override
	public boolean allBlocksPresent() {
		// Bit 8 of flags marks the content as saved in the small store. storeContent and
		// loadIntoMemory set it, and revalidate clears it.
		if ((flags & 8) == 8)
			return true;
		return false;
	}

	@Override
	public long getStoredSize() {
		// All or nothing: the full size once bit 8 is set, otherwise 0.
		return allBlocksPresent() ? getSize() : 0;
	}

	/** Bind file to content. Store contents of the file in memory */
	@Override
	public synchronized void adopt(final ExternalSource file, final PatchSource token,
			final boolean asIs) {
		super.adopt(file, token, asIs);
		storeContent(token.getData());
	}

	/** Save a copy of the document in memory and in the small store */
	public synchronized void storeContent(final byte[] content) {
		try {
			// Keep the raw content unless something is already cached
			if (softContent == null || softContent.get() == null) {
				softContent = new SoftReference(content);
				needsDecode = true;
			}
			flags |= 8;
			notifyWaiters();
			SmallStore.getInstance().put(getHash(), content);
			save();
		}catch (StoreException e) {
			// The IOException escapes without being declared, so callers see a checked exception
			// that is not in the signature.
			throw sneakyThrow(new IOException(e.getMessage()));
		}
	}

	/** Reads out the content and caches it for later use */
	private byte[] loadIntoMemory() {
		try {
			if (softContent != null) {
				final byte[] ret = (byte[]) softContent.get();
				if (ret != null)
					return ret;
			}
			try {
				final byte[] ret = (byte[]) SmallStore.getInstance().get(
						getHash());
				if (ret == null) {
					// A missing store entry marks the file dirty before failing.
					markDirty();
					throw new IOException("Could not find content "
							+ getHash());
				}
				if (!isComplete())
					flags |= 8;
				// Bytes from the store are raw, so the next read decodes them.
				needsDecode = true;
				softContent = new SoftReference(ret);
				return ret;
			}catch (StoreException e) {
				throw new IOException(e.getMessage());
			}
		}catch (final IOException e) {
			throw sneakyThrow(e);
		}
	}

	/** Reads out at most length contiguous available bytes at offset */
	@Override
	public long getContiguousBytes(final long offset) {
		if (this.isExternal()) {
			return getExternal().getContiguousBytes(offset);
		}
		
			// Cached content is one piece, so everything from offset to the end is contiguous. For
			// example, size 100 at offset 30 gives 70.
			return getSize() - offset;
	}

	/** Read bytes in buffer. Permits gaps and as much data as is there */
	@Override
	public synchronized int read(final Key2 key, final byte[] buffer,
			final long offset, final int bufi, final int length) {
		if (!this.isExternal() && key != null) {
		final byte[] unbuf = loadIntoMemory();
		byte[] ret;
			// Decode once, then replace the cached raw bytes with the plain ones so later reads
			// skip the cipher.
			if (needsDecode) {
				final ByteBuffer bb = key.decryptToBuffer(ByteBuffer.wrap(unbuf),
						new int[] { 0 });
				if (bb.hasArray()) {
					ret = bb.array();
				}else {
					ret = new byte[bb.remaining()];
					bb.get(ret);
				}
				needsDecode = false;
				softContent = new SoftReference(ret);
			}else {
				ret = unbuf;
			}
			// An offset equal to the length returns 0, not -1.
			if (offset > ret.length)
				return -1;
			// For example, 100 bytes at offset 90 with length 20 copies 10.
			final int toRead = Math.min(length,
						(int) (ret.length - offset));
			System.arraycopy(ret, (int) offset, buffer, bufi, toRead);
			return toRead;
		}
		// External files, and calls with a null key, take the LocalFile path.
		return super.read(key, buffer, offset, bufi, length);
	}

	/** read raw bytes. Nothing is guaranteed to be in there */
	@Override
	protected int readRaw(final byte[] buf, final long offset, final int bufi,
			final int length) throws IOException {
		// Works on the raw, encoded content, not the decoded cache.
		final byte[] bi = readContent();
		if (offset > bi.length) {
			return -1;
		}
		final int ret = Math.min(length, bi.length - (int) offset);
		System.arraycopy(bi, (int) offset, buf, bufi, ret);
		return ret;
	}

	/** Read out the raw content */
	public byte[] readContent() throws IOException {
		try {
			final byte[] martPresent = (byte[]) SmallStore.getInstance().get(
					getHash());
			// The store copy wins. Otherwise the external source is read whole and re-encoded with
			// its own cipher to match the stored form.
			if (martPresent != null)
				return martPresent;	
			final ExternalSource s = super.getExternal();
			if (s == null)
				throw new FileNotFoundException("Could not find "
								+ getHash() + " in cache");
			final byte[] buf = new byte[(int) s.getSize()];
			s.readRaw(buf, 0, 0, buf.length);
			final ByteBuffer b = ByteBuffer.wrap(buf);
			 //returns the content
				final ByteBuffer bb = s.getCipher().encryptToBuffer(b,
						new int[] { 0 });
				if (bb.hasArray()) {
					return bb.array();
				}
				final byte[] ret = new byte[bb.remaining()];
				bb.get(ret);
				return ret;
			} catch (final StoreException e) {
			throw new IOException(e.getMessage());
		}
	}

	/** Return type */
	@Override
	protected byte getType() {
		return 1;
	}

	/** Make bytes */
	@Override
	public void toBytes(final ByteBuffer buff) {
		super.toBytes(buff);
	}

	/** Makes file reloadable and removes cache */
	@Override
	public void revalidate() throws NotReadyException {
		try {
		 super.revalidate();
		 // Removing the store copy and clearing bit 8 makes allBlocksPresent report false until
		 // content is stored again.
		 SmallStore.getInstance().remove(getHash());
		 if ((flags & 8) == 8)
			 flags ^= 8;
		}catch(final StoreException e){
			throw new StoreException2(e);
		}
	}

	/** null the internal memory cache */
	@Override
	protected void dispose() throws IOException {
		super.dispose();
		// The next read reloads from the small store.
		softContent = null;
	}
	
	/** deserialize */
	public CachedFile(final DiskCache2 store, final ByteBuffer buffer) {
		super(store, buffer);
	}

	/** Verify the content against its hash */
	@Override
	public void verify(final TaskMonitor tracker) throws IOException,
			HashMismatchException, TaskAbortException {
		final byte[] ret = readContent();
		final ByteArrayInputStream in = new ByteArrayInputStream(ret);
		// The hash is taken over the raw content that readContent returns.
		final HashDigest dd = new HashDigest(HashAlgorithms.footerMarker);
		try {
			dd.updateFromStream(in, ret.length, tracker);
			final Key dg = dd.digestAsHash();
			if (!getHash().equals(dg))
				throw new HashMismatchException(dg, getHash());
		}finally {
			// Runs on a mismatch too.
			dd.dispose();
		}
	}

	/** Throws a checked exception without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The cast is erased, so any checked exception passes. The return type lets callers write
		// "throw sneakyThrow(...)".
		throw (T) thrown;
	}
}
