package app.ui;

import java.nio.ByteBuffer;

/**
 * List-service reply of type 75 to PermissionPairRequest (74): the two file permissions granted,
 * for a PermissionPairListener. Each after a presence byte.
 */
public class UploadQuotaReplyMessage extends Reply {
	private FilePermissionV1 first;
	private FilePermissionV2 second;

	public UploadQuotaReplyMessage(FilePermissionV1 first, FilePermissionV2 second) {
		this.first = first;
		this.second = second;
	}

	public UploadQuotaReplyMessage(ByteBuffer in) {
		super(in);
		first = in.get() == 0 ? null : FilePermissionV1.fromBuffer(in);
		second = in.get() == 0 ? null : FilePermissionV2.fromBuffer(in);
	}

	@Override
	public byte getType() {
		return 75;
	}

	@Override
	public void dispatch(Object listener) {
		((PermissionPairListener) listener).onPermissionPair(first, second);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (first == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			first.toBytes(out);
		}
		if (second == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			second.toBytes(out);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tfirst: " + first + "\n\t\tsecond: " + second + "\n";
	}
}
