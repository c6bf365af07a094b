package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Base for a file-like object with content that can be read from an input stream.
 */
public abstract class ConvertOptions extends TypedRecord2 implements ReadableFile {

	/**
	 * Attempts to open a stream for reading the file data.
	 * 
	 * @return Stream that contains the file data.
	 * @throws IOException If the file could not be opened/found.
	 */
    public abstract InputStream openContentStream() throws IOException;

    /** The same stream as openContentStream, for readers of a ReadableFile. */
    public InputStream openStream() throws IOException {
        return openContentStream();
    }

    /**
	 * @return Size of this file in bytes.
	 */
	public abstract long getSize();

	/**
	 * @return Name of the file.
	 */
	public abstract String getName();

	/**
	 * @return Whether this source is hidden.
	 */
	public abstract boolean isHidden();

	/**
	 * @return Whether this source is available.
	 */
	public abstract boolean isAvailable();

	/**
	 * @return Time of the last change of the data, in milliseconds.
	 */
	public abstract long lastModified();

	public boolean shouldEnsureSpace() {
		return true;
	}
	/**
	 * Throws an IOException if this file is unavailable.
	 * 
	 * @throws IOException If this file is not available.
	 */
	public void checkAvailable() throws IOException {
		if (!this.isAvailable()) {
            throw new IOException(this.getName() + " unavailable");
        }
	}

	public void dispose() {
	}

	public String getPath() {
		return null;
	}

	@Override
	public boolean equals(final Object obj) {
		// Equality uses only name, size and modified time, not content or path. hashCode uses the
		// same three, which keeps the two consistent.
		if (!(obj instanceof ConvertOptions)) {
			return false;
		}
		final ConvertOptions other = (ConvertOptions) obj;
		return getName().equals(other.getName()) && ((other.getSize() == getSize()) && (other.lastModified() == lastModified()));
	}

	@Override
	public int hashCode() {
		return new HashBuilder().appendObject(getName()).appendLong(getSize()).appendLong(lastModified()).toHashCode();
	}

	@Override
	public String toString() {
		// Includes the current time, so two calls on the same object give different text.
		return getName() + ", " + getSize() + ", " + lastModified() + ", " + System.currentTimeMillis();
	}
    @Override
    public int readBody(final ByteBuffer buffer) {
        final int offset = super.readBody(buffer);
        // The chunk count is a signed byte, so at most 127 chunks are read; a count above 127
        // reads as negative and none are.
        final byte count = buffer.get();
        for (int i = 0; i < count; ++i) {
            final int chunkType = Codec2.readChunkLength(buffer);
            final int chunkLen = buffer.getInt();
            // The start of the chunk body is recorded and passed to skipChunkRemainder after
            // addChunk consumes what it reads.
            final int pos = buffer.position();
            this.addChunk(buffer, chunkType, chunkLen, offset);
            this.skipChunkRemainder(buffer, pos, chunkType, chunkLen);
        }
        return offset + 1;
    }

    @Override
    public int writeBody(final ByteBuffer buffer) {
        final int offset = super.writeBody(buffer);
        // This level writes no chunks of its own; only the level header is written.
        final byte count = 0;
        final int start = this.writePlaceholder(buffer);
        this.writeLevels(buffer, count, start, offset);
        return offset + 1;
    }
}
