package app.ui;

import java.nio.ByteBuffer;

/**
 * Content-service reply to TimedRequest: the uploads changed since the given time, for a
 * TimedReplyListener. Wire form as UploadReminderMessage: a presence byte, a Codec2 count and the
 * records.
 */
public class ContentMessage33 extends Reply {
	private UploadEntryMessage[] data;

	public ContentMessage33(UploadEntryMessage[] data) {
		this.data = data;
	}

	public ContentMessage33(ByteBuffer in) {
		super(in);
		data = readEntries(in);
	}

	private static UploadEntryMessage[] readEntries(ByteBuffer in) {
		if (in.get() == 0)
			return null;
		UploadEntryMessage[] entries = new UploadEntryMessage[Codec2.readCount(in)];
		for (int i = 0; i < entries.length; i++)
			entries[i] = (UploadEntryMessage) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(in);
		return entries;
	}

	private static void writeEntries(UploadEntryMessage[] entries, ByteBuffer out) {
		if (entries == null) {
			out.put((byte) 0);
			return;
		}
		out.put((byte) 1);
		Codec2.writeCount(entries.length, out);
		for (UploadEntryMessage entry : entries)
			entry.toBytes(out);
	}

	@Override
	public byte getType() {
		return 33;
	}

	@Override
	public void dispatch(Object listener) {
		((TimedReplyListener) listener).onTimedData(data);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		writeEntries(data, out);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tdata: " + (data == null ? "null" : String.valueOf(data.length)) + "\n";
	}
}
