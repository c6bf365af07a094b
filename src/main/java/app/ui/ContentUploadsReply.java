package app.ui;

import java.nio.ByteBuffer;

/**
 * Content-service reply to ContentUploadsRequest: the next page of this machine's uploads, for a
 * PieceReplyListener. The list is a record written after a presence byte.
 */
public class ContentUploadsReply extends Reply {
	private UploadListMessage uploads;

	public ContentUploadsReply(UploadListMessage uploads) {
		this.uploads = uploads;
	}

	public ContentUploadsReply(ByteBuffer in) {
		super(in);
		uploads = in.get() == 0 ? null : (UploadListMessage) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(in);
	}

	@Override
	public byte getType() {
		return 29;
	}

	@Override
	public void dispatch(Object listener) {
		((PieceReplyListener) listener).onPiece(uploads);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (uploads == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			uploads.toBytes(out);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tuploads: " + uploads + "\n";
	}
}
