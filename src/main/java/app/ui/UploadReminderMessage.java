/*
 * Reply of type 73 that passes an array of UploadEntryMessage to a TimedReplyListener. The wire
 * form is a presence byte, then a count, then each entry. Each entry is read back through the
 * default protocol serializer.
 */
package app.ui;

import java.nio.ByteBuffer;

public class UploadReminderMessage extends Reply {

	private UploadEntryMessage[] uploads;

	public UploadReminderMessage(UploadEntryMessage[] uploads) {
		this.uploads = uploads;
	}

	@Override
	public void dispatch(Object t) {
		((TimedReplyListener) t).onTimedData(uploads);
	}

	@Override
	public byte getType() {
		return 73;
	}

	public UploadReminderMessage(ByteBuffer in) {
		super(in);
		assert in != null;
		// A null array is sent as a single 0. An empty array is sent as 1 followed by a count of
		// 0, so the two stay distinct after decoding.
		if (in.get() != 0) {
			int arLen = Codec2.readCount(in);
			this.uploads = new UploadEntryMessage[arLen];
			for (int i = 0; i < arLen; i++) {
				// Each entry is decoded by the default protocol serializer and cast; any other
				// message type throws a ClassCastException.
				UploadEntryMessage upload = (UploadEntryMessage) CompositeSerializer.DEFAULT.getProtocolSerializer()
						.readMessage(in);
				this.uploads[i] = upload;
			}
		} else {
			this.uploads = null;
		}

	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;
		if (this.uploads != null) {
			out.put((byte) 1);
			Codec2.writeCount(this.uploads.length, out);
			for (UploadEntryMessage upload : this.uploads) {
				upload.toBytes(out);
			}
		} else {
			out.put((byte) 0);
		}

	}

	@Override
	public String toString() {
		String t = super.toString();
		// Entries are listed only when the array is present; a null array adds nothing to the base
		// text.
		if (this.uploads != null) {
			t += "\t\tUploadReminder[" + this.uploads.length + "]:\n";
			for (UploadEntryMessage upload : this.uploads) {
				t += "\t\t\tvar2: " + upload + "\n";
			}
		}
		return t;
	}
}
