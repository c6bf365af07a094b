package app.ui;

import java.nio.ByteBuffer;

/**
 * Content-service request, signed: asks for the next page of this machine's uploads, resuming
 * after the given piece key and index (StatusRequest asks for the first page). The reply
 * (ContentUploadsReply) carries an UploadListMessage for a PieceReplyListener.
 * Content requests are numbered only by slot (MessageFactory6); this type (28, a
 * free slot before CancelRequest's 30) is provisional, and both ends use this class. Each object
 * field is written after a presence byte.
 */
public class ContentUploadsRequest extends BaseMessage2 {
	private Key pieceId;
	private int pieceIndex;
	private Signature signature;

	public ContentUploadsRequest(Key pieceId, int pieceIndex, Signature signature) {
		this.pieceId = pieceId;
		this.pieceIndex = pieceIndex;
		this.signature = signature == null ? null : signature.copy();
	}

	@Override
	public byte getType() {
		return 28;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	public ContentUploadsRequest(ByteBuffer buf) {
		super(buf);
		pieceId = buf.get() == 0 ? null : Key.read(buf);
		pieceIndex = Codec2.readInt(buf);
		signature = buf.get() == 0 ? null : Signature.read(buf);
	}

	public Key getPieceId() {
		return pieceId;
	}

	public int getPieceIndex() {
		return pieceIndex;
	}

	public Signature getSignature() {
		return signature;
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
		Codec2.writeInt(pieceIndex, buf);
		if (signature == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			signature.toBytes(buf);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tpieceId: " + pieceId + "\n" + "\t\tpieceIndex: " + pieceIndex + "\n"
				+ "\t\tsignature: " + signature + "\n";
	}
}
