package app.ui;

import java.nio.ByteBuffer;

/**
 * Element store reply 29: the element a fetch request (28) asked for, as the store holds it, with
 * its stamp; handed to the ElementArrival waiting for it.
 */
public class ElementReply extends Reply {
	private StoredRecord record;
	private int stamp;

	public ElementReply(StoredRecord record, int stamp) {
		this.record = record;
		this.stamp = stamp;
	}

	@Override
	public byte getType() {
		return 29;
	}

	public StoredRecord getRecord() {
		return record;
	}

	public int getStamp() {
		return stamp;
	}

	@Override
	public void dispatch(Object listener) {
		((ElementArrival) listener).onArrival(record, stamp);
	}

	public ElementReply(ByteBuffer in) {
		super(in);
		record = in.get() == 0 ? null : StoredRecord.read(in);
		stamp = Codec2.readInt(in);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (record == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			record.toBytes(out);
		}
		Codec2.writeInt(stamp, out);
	}
}
