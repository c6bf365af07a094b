/*
 * Request packet (type 10, never a response) naming a piece and a one-byte entry id, and
 * partitioned by that piece. After the BasePacket2 header it writes the entry id, then a presence
 * byte and the PieceId when there is one. As a RawBytesListener it wraps the bytes it receives in
 * a BytesPayload held in a field.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ContentEntry extends BasePacket2 implements RawBytesListener {

	private PieceId pieceHash;

	private byte entryId;

	private BytesPayload payload;

	public ContentEntry(PieceId pieceHash, byte entryId) {
		this.pieceHash = pieceHash;
		this.entryId = entryId;
	}

	@Override
	public byte getType() {
		return 10;
	}

	@Override
	public final boolean isResponse() {
		return false;
	}

	public void writeBytes(byte[] bytes) {
		payload = new BytesPayload(bytes);
	}

	@Override
	public PartitionKey getPartitionKey() {
		return new PartitionKey(pieceHash);
	}

	public ContentEntry(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		entryId = Codec2.readByte(buffer);
		// This presence byte mirrors toBytes: 0 means no PieceId follows.
		if(buffer.get() == 0) {
			pieceHash = null;
		} else {
			pieceHash = PieceId.read(buffer);
		}
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		Codec2.writeByte(entryId, buffer);
		if(pieceHash == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			pieceHash.toBytes(buffer);
		}
	}

	@Override
	public String toString() {
		String text = super.toString();
		text += "\t\tbyte2: " + entryId + "\n";
		text += "\t\tpieceid1: " + pieceHash + "\n";
		return text;
	}


	public PieceId getPieceId() {
		return pieceHash;
	}

	/** The count of filled blocks of the piece. */
	public byte getEntryId() {
		return entryId;
	}
}
