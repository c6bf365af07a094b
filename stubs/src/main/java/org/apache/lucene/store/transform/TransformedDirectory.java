// A small working replacement for an encrypting Lucene 3.6 directory: each file is cut into
// fixed-size chunks, every chunk is stored through the given store transformer in the nested
// directory (under the same file name) and read back through the read transformer.
package org.apache.lucene.store.transform;

import java.io.EOFException;
import java.io.IOException;
import java.nio.BufferOverflowException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.IndexInput;
import org.apache.lucene.store.IndexOutput;
import org.apache.lucene.store.Lock;
import org.apache.lucene.store.LockFactory;
import org.apache.lucene.store.transform.algorithm.ReadDataTransformer;
import org.apache.lucene.store.transform.algorithm.StoreDataTransformer;

/**
 * Stored file layout: header (magic, version, chunk size, config), chunk records (chunk number,
 * plain length, stored length, stored bytes), trailer (plain file length, chunk count, per chunk
 * its record offset and plain length), and last the trailer offset. A chunk rewritten after a
 * seek back gets a new record; the trailer names the latest one.
 */
public class TransformedDirectory extends Directory {

	static final int MAGIC = 0x4c545246;
	static final int VERSION = 1;
	public static final int DEFAULT_CHUNK_SIZE = 64 * 1024;

	private final Directory nested;
	private final StoreDataTransformer storeTransformer;
	private final ReadDataTransformer readTransformer;
	private final int chunkSize;

	public TransformedDirectory(Directory nested, StoreDataTransformer storeTransformer, ReadDataTransformer readTransformer) {
		this(nested, DEFAULT_CHUNK_SIZE, storeTransformer, readTransformer);
	}

	public TransformedDirectory(Directory nested, int chunkSize, StoreDataTransformer storeTransformer, ReadDataTransformer readTransformer) {
		if (chunkSize <= 0) {
			throw new IllegalArgumentException("chunkSize " + chunkSize);
		}
		this.nested = nested;
		this.chunkSize = chunkSize;
		this.storeTransformer = storeTransformer;
		this.readTransformer = readTransformer;
	}

	public Directory getNested() {
		return nested;
	}

	@Override
	public String[] listAll() throws IOException {
		return nested.listAll();
	}

	@Override
	public boolean fileExists(String name) throws IOException {
		return nested.fileExists(name);
	}

	@Override
	@SuppressWarnings("deprecation")
	public long fileModified(String name) throws IOException {
		return nested.fileModified(name);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void touchFile(String name) throws IOException {
		nested.touchFile(name);
	}

	@Override
	public void deleteFile(String name) throws IOException {
		nested.deleteFile(name);
	}

	@Override
	public long fileLength(String name) throws IOException {
		IndexInput in = nested.openInput(name);
		try {
			Header.read(in, name);
			in.seek(in.length() - 8);
			in.seek(in.readLong());
			return in.readLong();
		}
		finally {
			in.close();
		}
	}

	@Override
	public IndexOutput createOutput(String name) throws IOException {
		ensureOpen();
		StoreDataTransformer store = (StoreDataTransformer) storeTransformer.copy();
		return new TransformedOutput(name, nested.createOutput(name), store, store.getConfig());
	}

	@Override
	public IndexInput openInput(String name) throws IOException {
		ensureOpen();
		IndexInput in = nested.openInput(name);
		try {
			Header header = Header.read(in, name);
			ReadDataTransformer read = (ReadDataTransformer) readTransformer.copy();
			read.setConfig(header.config);
			in.seek(in.length() - 8);
			in.seek(in.readLong());
			long length = in.readLong();
			int count = in.readInt();
			long[] offsets = new long[count];
			int[] plainLengths = new int[count];
			for (int i = 0; i < count; i++) {
				offsets[i] = in.readLong();
				plainLengths[i] = in.readInt();
			}
			return new TransformedInput(name, in, read, header.chunkSize, length, offsets, plainLengths);
		}
		catch (IOException e) {
			in.close();
			throw e;
		}
		catch (RuntimeException e) {
			in.close();
			throw e;
		}
	}

	@Override
	public void sync(Collection<String> names) throws IOException {
		nested.sync(names);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void sync(String name) throws IOException {
		nested.sync(name);
	}

	@Override
	public Lock makeLock(String name) {
		return nested.makeLock(name);
	}

	@Override
	public void clearLock(String name) throws IOException {
		nested.clearLock(name);
	}

	@Override
	public void setLockFactory(LockFactory lockFactory) throws IOException {
		nested.setLockFactory(lockFactory);
	}

	@Override
	public LockFactory getLockFactory() {
		return nested.getLockFactory();
	}

	@Override
	public String getLockID() {
		return nested.getLockID();
	}

	@Override
	public void close() throws IOException {
		isOpen = false;
		nested.close();
	}

	@Override
	public String toString() {
		return "TransformedDirectory(" + nested + ")";
	}

	static final class Header {
		final int chunkSize;
		final byte[] config;

		Header(int chunkSize, byte[] config) {
			this.chunkSize = chunkSize;
			this.config = config;
		}

		static Header read(IndexInput in, String name) throws IOException {
			if (in.length() < 24 || in.readInt() != MAGIC) {
				throw new IOException("not a transformed file: " + name);
			}
			int version = in.readInt();
			if (version != VERSION) {
				throw new IOException("unknown version " + version + " of " + name);
			}
			int chunkSize = in.readInt();
			int configLength = in.readInt();
			if (chunkSize <= 0 || configLength < 0 || configLength > in.length()) {
				throw new IOException("corrupt header of " + name);
			}
			byte[] config = new byte[configLength];
			in.readBytes(config, 0, configLength);
			return new Header(chunkSize, config);
		}
	}

	/** Reads one chunk record at offset and transforms it back into plain. */
	static int readChunk(IndexInput in, long offset, int chunk, ReadDataTransformer transformer, byte[] plain, String name)
			throws IOException {
		in.seek(offset);
		int number = in.readInt();
		int plainLength = in.readInt();
		int storedLength = in.readInt();
		if (number != chunk || plainLength < 0 || plainLength > plain.length || storedLength < 0) {
			throw new IOException("corrupt chunk " + chunk + " of " + name);
		}
		byte[] stored = new byte[storedLength];
		in.readBytes(stored, 0, storedLength);
		int n = transformer.transform(stored, 0, storedLength, plain, plainLength);
		if (n != plainLength) {
			throw new IOException("chunk " + chunk + " of " + name + " gave " + n + " bytes, expected " + plainLength);
		}
		return plainLength;
	}

	/** Buffers one chunk; writes it transformed when the position leaves it and on close. */
	final class TransformedOutput extends IndexOutput {
		private final String name;
		private final IndexOutput out;
		private final StoreDataTransformer transformer;
		private final List<Long> offsets = new ArrayList<Long>();
		private final List<Integer> plainLengths = new ArrayList<Integer>();
		private final byte[] buffer = new byte[chunkSize];
		private byte[] stored = new byte[chunkSize + 4096];
		private int chunk;
		private int position;
		private int bufferLength;
		private boolean dirty;
		private long length;
		private boolean closed;

		TransformedOutput(String name, IndexOutput out, StoreDataTransformer transformer, byte[] config) throws IOException {
			this.name = name;
			this.out = out;
			this.transformer = transformer;
			if (config == null) {
				config = new byte[0];
			}
			out.writeInt(MAGIC);
			out.writeInt(VERSION);
			out.writeInt(chunkSize);
			out.writeInt(config.length);
			out.writeBytes(config, config.length);
		}

		@Override
		public void writeByte(byte b) throws IOException {
			if (position == chunkSize) {
				moveTo(chunk + 1, 0);
			}
			buffer[position++] = b;
			written();
		}

		@Override
		public void writeBytes(byte[] b, int offset, int len) throws IOException {
			while (len > 0) {
				if (position == chunkSize) {
					moveTo(chunk + 1, 0);
				}
				int n = Math.min(len, chunkSize - position);
				System.arraycopy(b, offset, buffer, position, n);
				position += n;
				offset += n;
				len -= n;
				written();
			}
		}

		private void written() {
			dirty = true;
			if (position > bufferLength) {
				bufferLength = position;
			}
			long end = (long) chunk * chunkSize + position;
			if (end > length) {
				length = end;
			}
		}

		@Override
		public void flush() throws IOException {
			out.flush();
		}

		@Override
		public long getFilePointer() {
			return (long) chunk * chunkSize + position;
		}

		@Override
		@SuppressWarnings("deprecation")
		public void seek(long pos) throws IOException {
			if (pos < 0 || pos > length) {
				throw new IOException("seek to " + pos + " outside 0.." + length + " in " + name);
			}
			moveTo((int) (pos / chunkSize), (int) (pos % chunkSize));
		}

		private void moveTo(int target, int offset) throws IOException {
			if (target != chunk) {
				writeChunk();
				chunk = target;
				bufferLength = 0;
				if (target < offsets.size()) {
					out.flush();
					IndexInput in = nested.openInput(name);
					try {
						ReadDataTransformer read = (ReadDataTransformer) readTransformer.copy();
						read.setConfig(transformer.getConfig());
						bufferLength = readChunk(in, offsets.get(target), target, read, buffer, name);
					}
					finally {
						in.close();
					}
				}
			}
			position = offset;
		}

		private void writeChunk() throws IOException {
			if (!dirty) {
				return;
			}
			int n = transform();
			long offset = out.getFilePointer();
			out.writeInt(chunk);
			out.writeInt(bufferLength);
			out.writeInt(n);
			out.writeBytes(stored, 0, n);
			if (chunk < offsets.size()) {
				offsets.set(chunk, offset);
				plainLengths.set(chunk, bufferLength);
			} else {
				offsets.add(offset);
				plainLengths.add(bufferLength);
			}
			dirty = false;
		}

		private int transform() throws IOException {
			for (int attempt = 0;; attempt++) {
				try {
					int n = transformer.transform(buffer, 0, bufferLength, stored, stored.length);
					if (n < 0 || n > stored.length) {
						throw new IOException("transformer gave " + n + " bytes for chunk " + chunk + " of " + name);
					}
					return n;
				}
				catch (BufferOverflowException e) {
					if (attempt == 3) {
						throw new IOException("transformed chunk too large", e);
					}
				}
				catch (IndexOutOfBoundsException e) {
					if (attempt == 3) {
						throw new IOException("transformed chunk too large", e);
					}
				}
				stored = new byte[stored.length * 2];
			}
		}

		@Override
		public long length() {
			return length;
		}

		@Override
		public void close() throws IOException {
			if (closed) {
				return;
			}
			closed = true;
			try {
				writeChunk();
				long trailer = out.getFilePointer();
				out.writeLong(length);
				out.writeInt(offsets.size());
				for (int i = 0; i < offsets.size(); i++) {
					out.writeLong(offsets.get(i));
					out.writeInt(plainLengths.get(i));
				}
				out.writeLong(trailer);
			}
			finally {
				out.close();
			}
		}
	}

	/** Reads plain bytes by loading and transforming back one chunk at a time. */
	static final class TransformedInput extends IndexInput {
		private IndexInput in;
		private final ReadDataTransformer transformer;
		private final String name;
		private final int chunkSize;
		private final long length;
		private final long[] offsets;
		private final int[] plainLengths;
		private byte[] buffer;
		private int chunk = -1;
		private int position;
		private int bufferLength;

		TransformedInput(String name, IndexInput in, ReadDataTransformer transformer, int chunkSize, long length, long[] offsets,
				int[] plainLengths) {
			super("TransformedInput(" + name + ")");
			this.name = name;
			this.in = in;
			this.transformer = transformer;
			this.chunkSize = chunkSize;
			this.length = length;
			this.offsets = offsets;
			this.plainLengths = plainLengths;
			this.buffer = new byte[chunkSize];
		}

		private void load(int target) throws IOException {
			if (target >= offsets.length) {
				throw new EOFException("read past EOF: " + name);
			}
			bufferLength = readChunk(in, offsets[target], target, transformer, buffer, name);
			if (bufferLength != plainLengths[target]) {
				throw new IOException("chunk " + target + " of " + name + " has the wrong length");
			}
			chunk = target;
		}

		@Override
		public byte readByte() throws IOException {
			if (chunk < 0 || position >= bufferLength) {
				load(chunk < 0 ? 0 : chunk + 1);
				position = 0;
			}
			return buffer[position++];
		}

		@Override
		public void readBytes(byte[] b, int offset, int len) throws IOException {
			while (len > 0) {
				if (chunk < 0 || position >= bufferLength) {
					load(chunk < 0 ? 0 : chunk + 1);
					position = 0;
				}
				int n = Math.min(len, bufferLength - position);
				System.arraycopy(buffer, position, b, offset, n);
				position += n;
				offset += n;
				len -= n;
			}
		}

		@Override
		public long getFilePointer() {
			return chunk < 0 ? 0 : (long) chunk * chunkSize + position;
		}

		@Override
		public void seek(long pos) throws IOException {
			if (pos < 0 || pos > length) {
				throw new IOException("seek to " + pos + " outside 0.." + length + " in " + name);
			}
			int target = (int) (pos / chunkSize);
			int offset = (int) (pos % chunkSize);
			if (target != chunk) {
				if (target >= offsets.length) {
					// the end of a file that fills its last chunk exactly
					if (chunk != offsets.length - 1 && offsets.length > 0) {
						load(offsets.length - 1);
					}
					position = bufferLength;
					if (offsets.length == 0) {
						chunk = -1;
						position = 0;
					}
					return;
				}
				load(target);
			}
			position = offset;
		}

		@Override
		public long length() {
			return length;
		}

		@Override
		public void close() throws IOException {
			in.close();
		}

		@Override
		public Object clone() {
			TransformedInput clone = (TransformedInput) super.clone();
			clone.in = (IndexInput) in.clone();
			clone.buffer = buffer.clone();
			return clone;
		}
	}
}
