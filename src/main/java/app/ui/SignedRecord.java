package app.ui;

import java.nio.ByteBuffer;

/* wraps body of a signed message */
public class SignedRecord extends BaseMessage2 implements PauseListener {
	/* marker created when the listener is notified */
	private SignedRecordMarker marker;
	/* body of the message */
	private byte[] byteData;
	/* hash of body */
	private Key hashKey;
	/* start marker */
	private Signature startMarker;
	/* end marker */
	private Signature endMarker;

	/* message type */
	@Override
	public byte getType() {
		return 14;
	}

	/** Add the marker to the body */
	@Override
	public final boolean usesMarker() {
		return true;
	}

	/** Make a marker to indicate signable part */
	public void onPauseChanged() {
		// Each notification replaces the previous marker.
		marker = new SignedRecordMarker();
	}

	/** Make an attribute object from the hash key */
	@Override
	public PartitionKey getPartitionKey() {
		return new PartitionKey(hashKey);
	}

	/** Decode the message */
	public SignedRecord(final ByteBuffer buff) {
		// Fields are read in the order startMarker, byteData, hashKey, endMarker. Each field
		// follows a presence byte where 0 means null. This must match toBytes exactly.
		super(buff);
		assert buff != null;
		if (buff.get() == 0)
			startMarker = null;
		else
			startMarker = Signature.read(buff);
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
		if (buff.get() == 0)
			endMarker = null;
		else
			endMarker = Signature.read(buff);
	}

	/** Output */
	@Override
	public void toBytes(final ByteBuffer buff) {
		super.toBytes(buff);
		assert buff != null;
		if (startMarker == null)
			buff.put((byte) 0);
		else {
			buff.put((byte) 1);
			startMarker.toBytes(buff);
		}
		if (byteData == null)
			buff.put((byte) 0);
		else {
			buff.put((byte) 1);
			Codec2.writeCount(byteData.length, buff);
			buff.put(byteData);
		}
		if (hashKey == null)
			buff.put((byte) 0);
		else {
			buff.put((byte) 1);
			hashKey.toBytes(buff);
		}
		if (endMarker == null)
			buff.put((byte) 0);
		else {
			buff.put((byte) 1);
			endMarker.toBytes(buff);
		}
	}

	@Override
	public String toString() {
		String ret = super.toString();
		ret += "\t\taaaSignatureStartMarker: " + startMarker + "\n";
		// Prints the array's identity, not its contents.
		ret +=  "\t\tbyte2: " + byteData + "\n";
		ret +=  "\t\thashkey1: " + hashKey + "\n";
		ret +=  "\t\tzzzSignatureEndMarker: " + endMarker + "\n";
		return ret;
	}
}
