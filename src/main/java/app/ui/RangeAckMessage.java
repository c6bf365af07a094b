package app.ui;

import java.nio.ByteBuffer;

/**
 * List-service reply of type 53 to RangeRequestMessage (52). Same content and wire form as the
 * content service's RangeReply: range, file count, first files, for a RangeReplyListener.
 */
public class RangeAckMessage extends RangeReply {

	public RangeAckMessage(ShortRange range, int fileCount, ContentDescriptor2[] firstFiles) {
		super(range, fileCount, firstFiles);
	}

	public RangeAckMessage(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 53;
	}
}
