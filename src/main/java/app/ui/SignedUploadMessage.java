/*
 * Message of type 72 that is routed by its hash key's partition and is not global. It carries an
 * optional key and a timestamp. When an UploadReminderMessage dispatches to it, it stores the
 * entries in a new UploadReminderMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SignedUploadMessage extends AbstractMessage2 implements TimedReplyListener {

	private Key hashKey;

	private long timestamp;

	private UploadReminderMessage uploadReminder;

	public SignedUploadMessage(Key hashkey, long timeStamp) {
		this.hashKey = hashkey;
		this.timestamp = timeStamp;
	}

	@Override
	public byte getType() {
		return 72;
	}

	public Key getHashKey() {
		return hashKey;
	}

	@Override
	public final boolean isGlobal() {
		return false;
	}

	@Override
	public void onTimedData(UploadEntryMessage[] uploads) {
		uploadReminder = new UploadReminderMessage(uploads);
	}

	@Override
	public PartitionKey getPartitionKey() {
		return new PartitionKey(hashKey);
	}

	public SignedUploadMessage(ByteBuffer in) {
		super(in);
		assert in != null;
		if (in.get() == 0) {
			this.hashKey = null;
		} else {
			this.hashKey = Key.read(in);
		}
		// The timestamp has no presence byte: it is always written after the key section and read
		// back in that position.
		this.timestamp = Codec2.readLong(in);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;
		if (this.hashKey == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			this.hashKey.toBytes(out);
		}
		Codec2.writeLong(this.timestamp, out);

	}

	@Override
	public String toString() {
		String t = super.toString();
		t += "\t\thashkey1: " + this.hashKey + "\n";
		t += "\t\tlong2: " + this.timestamp + "\n";
		return t;
	}
}
