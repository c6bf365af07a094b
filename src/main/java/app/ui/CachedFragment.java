package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * One erasure-coded fragment of a file while it is being computed: the coded slices are appended
 * in order until the fragment holds its full length.
 */
public class CachedFragment {

	private final short index;
	private final Key fileHash;
	private final int length;
	private final ByteArrayOutputStream data;
	private boolean finished;

	public CachedFragment(short index, Key fileHash, int length, int bufferSize) {
		this.index = index;
		this.fileHash = fileHash;
		this.length = length;
		this.data = new ByteArrayOutputStream(Math.max(bufferSize, 16));
	}

	public synchronized void write(byte[] b, int off, int len) throws IOException {
		if (finished)
			throw new IOException("fragment " + index + " of " + fileHash + " is finished");
		if (data.size() + len > length)
			throw new IOException("fragment " + index + " of " + fileHash + " exceeds " + length + " bytes");
		data.write(b, off, len);
	}

	/** Ends the fragment; it must then hold exactly its length. */
	public synchronized void finish() throws IOException {
		if (finished)
			return;
		finished = true;
		if (data.size() != length)
			throw new IOException("fragment " + index + " of " + fileHash + " has " + data.size() + " of " + length + " bytes");
	}

	public boolean isFinished() {
		return finished;
	}

	public short getIndex() {
		return index;
	}

	public Key getFileHash() {
		return fileHash;
	}

	public int getLength() {
		return length;
	}

	public synchronized byte[] getData() {
		return data.toByteArray();
	}

	@Override
	public String toString() {
		return "CachedFragment[" + index + " of " + fileHash + ", " + data.size() + "/" + length + "]";
	}
}
