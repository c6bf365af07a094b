package app.ui;

import java.nio.ByteBuffer;

/**
 * List-service reply of type 69 to BlockRequestMessage (68): the range, the offset and the files
 * of the requested block, for a BlockReplyListener. Wire form as RangeReply.
 */
public class BlockReplyMessage extends RangeReply {

	public BlockReplyMessage(ShortRange range, int offset, ContentDescriptor2[] files) {
		super(range, offset, files);
	}

	public BlockReplyMessage(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 69;
	}

	@Override
	public void dispatch(Object listener) {
		((BlockReplyListener) listener).onBlockData(getRange(), getFileCount(), getFirstFiles());
	}
}
