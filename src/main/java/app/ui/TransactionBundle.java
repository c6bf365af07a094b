/*
 * Record carrying a commit's outcome, serialised as a count followed by tagged, length-prefixed
 * chunks: one chunk for the BundleHeader and one for an array of Relation entries. Reading
 * dispatches on each chunk's tag and hands unknown chunks to addChunk.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class TransactionBundle extends TypedRecord2 {
	private BundleHeader header;

	private Relation[] entries;

	public TransactionBundle() {
	}

	/** The outcome of a commit as its header tells it (uploads owed, added entries, sync). */
	public TransactionBundle(BundleHeader header) {
		this.header = header;
	}

	public Relation[] getEntries() {
		// Gives the header's entries rather than the decoded entries array, and null when there is
		// no header.
		return header == null ? null : header.getEntries();
	}

	public BundleHeader getHeader() {
		return header;
	}

	@Override
	public short getType() {
		return 0x516;
	}

	@Override
	public int readBody(final ByteBuffer buffer) {
		final int version = super.readBody(buffer);
		final byte knownElements = buffer.get();
		for (int ignored = 0; ignored < knownElements; ignored++) {
			final int chunkLength = Codec2.readChunkLength(buffer);
			final int chunkType = buffer.getInt();
			// Position just after the tag; used with the length to skip whatever part of the chunk
			// the branch left unread.
			final int endPosition = buffer.position();
			switch (chunkType) {
				case 0xABCA3FBE: {
					this.header = (BundleHeader) CompositeSerializer.DEFAULT
							.getProtocolSerializer().readMessage(buffer);
					break;
				}
				case 0x53D355D9: {
					final int count = Codec2.readCount(buffer);
					// Rejects a count above the remaining bytes before allocating, so a corrupt
					// count cannot request a huge array.
					if (count < 0 || count > buffer.remaining()) {
						throw new BufferUnderflowException();
					}
					this.entries = new Relation[count];
					for (int i = 0; i < count; i++) {
						final Relation entry = (Relation) CompositeSerializer.DEFAULT
								.getProtocolSerializer().readMessage(buffer);
						this.entries[i] = entry;
					}
					break;
				}
				default: {
					addChunk(buffer, chunkLength, chunkType, version);
					break;
				}
			}
			skipChunkRemainder(buffer, endPosition, chunkLength, chunkType);
		}
		return version + 1;
	}

	@Override
	public int writeBody(final ByteBuffer buffer) {
		final int v = super.writeBody(buffer);
		byte n = 0;
		// The chunk count is unknown until both fields are checked, so a slot is reserved here and
		// its position s is passed to writeLevels with n at the end.
		final int s = writePlaceholder(buffer);
		if (this.header != null) {
			n++;
			final int p = writeHeaderPlaceholder(buffer, 0xABCA3FBE);
			this.header.toBytes(buffer);
			// The length is patched in once the chunk's bytes are written.
			patchLength(buffer, p);
		}
		if (this.entries != null) {
			n++;
			final int p1 = writeHeaderPlaceholder(buffer, 0x53D355D9);
			Codec2.writeCount(this.entries.length, buffer);
			for (final Relation o : this.entries) {
				o.toBytes(buffer);
			}
			patchLength(buffer, p1);
		}
		writeLevels(buffer, n, s, v);
		return v + 1;
	}
}
