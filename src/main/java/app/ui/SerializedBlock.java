/*
 * Abstract Transaction2 that marks itself as not trackable. Its body extends the parent's body
 * with a one-byte chunk count followed by the chunks themselves. readBody reads each chunk as a
 * length-coded type, an int id and the chunk payload. writeBody writes the levels after a
 * placeholder.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class SerializedBlock extends Transaction2 {

	public SerializedBlock(Element2... writableElements) {
		super(writableElements);
	}

	public SerializedBlock(ElementKey targetElement, ElementKey[] elements) {
		super(targetElement, elements);
	}

	@Override
	protected boolean isTrackable() {
		return false;
	}

	public SerializedBlock() {
	}

	@Override
	public int readBody(ByteBuffer in) {
		int offset = super.readBody(in);
		// The count is a signed byte, so a value above 127 reads as negative and no chunks are
		// processed.
		byte elements = in.get();
		for (int i = 0; i < elements; i++) {
			int type = Codec2.readChunkLength(in);
			int id = in.getInt();
			int start = in.position();
			addChunk(in, type, id, offset);
			// Skips whatever addChunk left unread, so the next chunk starts at its own header.
			skipChunkRemainder(in, start, type, id);
		}
		// One extra byte is counted for the chunk-count byte.
		return offset + 1;
	}

	@Override
	public int writeBody(ByteBuffer out) {
		int offset = super.writeBody(out);
		writeLevels(out, (byte) 0, writePlaceholder(out), offset);
		return offset + 1;
	}

}
