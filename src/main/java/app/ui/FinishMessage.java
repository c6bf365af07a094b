/*
 * Marks the locked chat room active when the transaction runs. Besides the base fields it
 * serializes nothing, writing a field count of 0.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FinishMessage extends Transaction2 {
	public FinishMessage(ChatRoom room) {
		super(room);
	}

	protected void performWork(ExtrasHolder extras) {
		// Assumes lock 0 is a ChatRoom; any other element fails the cast.
		ChatRoom room = (ChatRoom) extras.getOriginalLocks()[0];
		room.markActive();
	}

	public short getType() {
		return 210;
	}

	public FinishMessage() {
	}

	public int readBody(ByteBuffer buffer) {
		int offset = super.readBody(buffer);
		// No fields of its own: every tag goes to addChunk.
		byte extCount = buffer.get();
		for (int i = 0; i < extCount; i++) {
			int fieldStart = Codec2.readChunkLength(buffer);
			int tag = buffer.getInt();
			int dataPos = buffer.position();
			switch (tag) {
			default:
				addChunk(buffer, fieldStart, tag, offset);
			}
			skipChunkRemainder(buffer, dataPos, fieldStart, tag);
		}
		return offset + 1;
	}

	public int writeBody(ByteBuffer buffer) {
		int offset = super.writeBody(buffer);
		byte extCount = 0;
		int fieldStart = writePlaceholder(buffer);
		// extCount stays 0, so readers of this body see an empty field list.
		writeLevels(buffer, extCount, fieldStart, offset);
		return offset + 1;
	}
}
