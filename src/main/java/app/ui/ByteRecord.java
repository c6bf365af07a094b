package app.ui;

import java.nio.ByteBuffer;

/* wraps a byte body and its hash key */
public class ByteRecord extends BaseMessage2 implements FinishListener {
	/* marker created when the listener is notified */
	private ByteRecordMarker marker;
	/* body of the message */
	private byte[] byteData;
	/* hash key */
	private Key hashKey;

	/* message type */
	@Override
	public byte getType() {
		return 22;
	}

	/** Add the marker to the body */
	@Override
	public final boolean usesMarker() {
		return true;
	}

	/** Make a marker when finished */
	public void onFinish() {
	
		// Each call replaces the previous marker.
		marker = new ByteRecordMarker();
	}

	/** Make an attribute object from the hash key */
	@Override
	public PartitionKey getPartitionKey() {
		return new PartitionKey(hashKey);
	}

	/** Decode the message */
	public ByteRecord(final ByteBuffer buff) {
		// Fields are read in the order byteData, then hashKey. Each field follows a presence byte
		// where 0 means null. This must match toBytes exactly.
		super(buff);
		assert buff != null;
		if (buff.get() == 0)
			byteData = null;
		else {
			// A ByteCodec length prefix is followed by that many raw bytes.
			byteData = new byte[Codec2.readCount(buff)];
			buff.get(byteData);
		}
		if (buff.get() == 0)
			hashKey = null;
		else
			hashKey = Key.read(buff);
	}

	/** Output */
	@Override
	public void toBytes(final ByteBuffer buff) {
		super.toBytes(buff);
		assert buff != null;
		if (byteData == null)
			buff.put((byte) 0);
		else {
			buff.put((byte) 1);
			Codec2.writeCount(byteData.length,
					buff);
			buff.put(byteData);
		}
		if (hashKey == null)
			buff.put((byte) 0);
		else {
			buff.put((byte) 1);
			hashKey.toBytes(buff);
		}
	}

	@Override
	public String toString() {
		String ret = super.toString();
		// Prints the array's identity, not its contents.
		ret +=  "\t\tbyte2: " + byteData + "\n";
		ret +=  "\t\thashkey1: " + hashKey + "\n";
		return ret;
	}
}
