/*
 * Unsigned record that holds one optional CodeMessage. The code is written after the base fields
 * as a presence byte, 0 for null, followed by the code itself. The partition key is always
 * DEFAULT. onProgress builds a ProgressPacket reply from its three arguments, and getReply returns
 * that reply, or null if onProgress has not run yet.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BusinessGroupMessage extends BaseRecord implements ProgressListener2 {
	@Override
	public byte getType() {
		return 112;
	}

	@Override
	public final boolean isSigned() {
		return false;
	}

	@Override
	public void onProgress(boolean de, long byGoal, int abLength) {
		progressPacket = new ProgressPacket(de, byGoal, abLength);
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	private CodeMessage businessGroupCode;

	private ProgressPacket progressPacket;

	public BusinessGroupMessage(CodeMessage businessgroupcode) {
		this.businessGroupCode = businessgroupcode;
	}

	public BusinessGroupMessage(ByteBuffer stream) {
		super(stream);

		assert stream != null;

		// Any nonzero presence byte counts as present. This read must mirror toBytes, which writes
		// 1 before the code, and must come after the base fields read by super.
		if (stream.get() == 0)
			this.businessGroupCode = null;
		else {
			this.businessGroupCode = CodeMessage.read(stream);
		}
	}

	@Override
	public void toBytes(ByteBuffer stream) {
		super.toBytes(stream);

		assert stream != null;

		if (this.businessGroupCode == null)
			stream.put((byte) 0);
		else {
			stream.put((byte) 1);

			this.businessGroupCode.toBytes(stream);
		}
	}

	public CodeMessage getCode() {
		return businessGroupCode;
	}

	/** Server side: the reply built by onProgress. */
	public ProgressPacket getReply() {
		return progressPacket;
	}

	@Override
	public String toString() {
		String s = super.toString();

		s = new StringBuilder().append(s).append("\t\t").append("businessgroupcode1: ")
				.append(this.businessGroupCode).append("\n").toString();

		return s;
	}
}
