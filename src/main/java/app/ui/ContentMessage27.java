package app.ui;

import java.nio.ByteBuffer;

/**
 * Content-service reply to StatusRequest: the status of this machine's uploads, for a
 * StatusListener4. The list is a record written after a presence byte.
 */
public class ContentMessage27 extends Reply {
	private UploadListMessage statuses;

	public ContentMessage27(UploadListMessage statuses) {
		this.statuses = statuses;
	}

	public ContentMessage27(ByteBuffer in) {
		super(in);
		statuses = in.get() == 0 ? null : (UploadListMessage) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(in);
	}

	@Override
	public byte getType() {
		return 27;
	}

	@Override
	public void dispatch(Object listener) {
		((StatusListener4) listener).onStatus(statuses);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (statuses == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			statuses.toBytes(out);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tstatuses: " + statuses + "\n";
	}
}
