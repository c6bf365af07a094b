package app.ui;

import java.nio.ByteBuffer;

/**
 * Content-service request: asks for the uploads of a piece changed since a time. The reply
 * (ContentMessage33) carries UploadEntryMessage records for a TimedReplyListener.
 * The content requests are numbered only by slot (MessageFactory6); this type is
 * provisional, and both ends use this class. Each object field is written after a presence byte.
 */
public class TimedRequest extends BaseMessage2 {
	private Key pieceId;
	private long timestamp;

	public TimedRequest(Key pieceId, long timestamp) {
		this.pieceId = pieceId;
		this.timestamp = timestamp;
	}

	@Override
	public byte getType() {
		return 32;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	public TimedRequest(ByteBuffer buf) {
		super(buf);
		pieceId = buf.get() == 0 ? null : Key.read(buf);
		timestamp = Codec2.readLong(buf);
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		if (pieceId == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			pieceId.toBytes(buf);
		}
		Codec2.writeLong(timestamp, buf);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tpieceId: " + pieceId + "\n" + "\t\ttimestamp: " + timestamp + "\n";
	}

	public Key getPieceId() {
		return pieceId;
	}
}
