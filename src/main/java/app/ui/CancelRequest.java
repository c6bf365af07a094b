package app.ui;

import java.nio.ByteBuffer;

/**
 * Content-service request: cancels the transfer of the piece with the given id. The reply
 * (ContentMessage31) goes to a CancelListener2.
 * The content requests are numbered only by slot (MessageFactory6); this type is
 * provisional, and both ends use this class. Each object field is written after a presence byte.
 */
public class CancelRequest extends BaseMessage2 {
	private Key pieceId;

	public CancelRequest(Key pieceId) {
		this.pieceId = pieceId;
	}

	@Override
	public byte getType() {
		return 30;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	public CancelRequest(ByteBuffer buf) {
		super(buf);
		pieceId = buf.get() == 0 ? null : Key.read(buf);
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
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tpieceId: " + pieceId + "\n";
	}

	public Key getPieceId() {
		return pieceId;
	}
}
