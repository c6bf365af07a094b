package app.ui;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * File source backed by a byte array.
 */
public abstract class ByteArraySource2 extends ConvertOptions {

	/** Data to share when serializing. */
	private byte[] data;

	/** Time of creation. */
	private long modifiedTime;

	/**
	 * Creates an instance holding the given data, stamped with the current time.
	 * 
	 * @param data Data to share when serializing.
	 */
	public ByteArraySource2(final byte[] data) {
		// The array is stored without copying, so later changes by the caller show through.
		this.data = data;
		// The creation time serves as the modified time, so equal data created at different times
		// compares unequal.
		this.modifiedTime = Clock2.getSyncedTime();
	}

	public boolean isAvailable() {
		return true;
	}

	public InputStream openContentStream() {
		return new ByteArrayInputStream(data);
	}

	public long getSize() {
		return data.length;
	}

	public boolean isHidden() {
		return false;
	}

	public long lastModified() {
		return modifiedTime;
	}

	/**
	 * No-arg constructor for deserialization.
	 */
	public ByteArraySource2() {
	}

	@Override
	public int readBody(final ByteBuffer buffer) {
		final int offset = super.readBody(buffer);
		final byte count = buffer.get();
		for (int i = 0; i < count; ++i) {
            final int chunkType = Codec2.readChunkLength(buffer);
            final int chunkLen = buffer.getInt();
            final int pos = buffer.position();
            // Dispatches on the same values writeBody writes as chunk headers; unknown chunks
            // are kept through addChunk.
            switch (chunkLen) {
            case 3076010: {
                data = new byte[Codec2.readCount(buffer)];
                buffer.get(data);
                break;
            }
            case 108290: {
                modifiedTime = Codec2.readLong(buffer);
                break;
            }
            default: {
                addChunk(buffer, chunkType, chunkLen, offset);
            }
            }
            skipChunkRemainder(buffer, pos, chunkType, chunkLen);
        }
        return offset + 1;
    }

    @Override
    public int writeBody(final ByteBuffer buffer) {
        final int offset = super.writeBody(buffer);
        byte count = 0;
        final int start = this.writePlaceholder(buffer);
        // The data chunk is omitted when data is null, while the time chunk is always written, so
        // count is 1 or 2.
        if (this.data != null) {
            ++count;
            final int pos = this.writeHeaderPlaceholder(buffer, 3076010);
            // The length is written before the bytes, matching readLength on read.
            Codec2.writeInt(this.data.length, buffer);
            buffer.put(this.data);
            this.patchLength(buffer, pos);
        }
        ++count;
        final int mark = this.writeHeaderPlaceholder(buffer, 108290);
        Codec2.writeLong(this.modifiedTime, buffer);
        this.patchLength(buffer, mark);
        this.writeLevels(buffer, count, start, offset);
        return offset + 1;
    }
}
