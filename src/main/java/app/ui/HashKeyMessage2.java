/*
 * Content-service request, type 2, carrying an optional hash key that also selects its partition;
 * on the wire a presence byte 0 or 1 precedes the key.
 */
package app.ui;

import java.nio.ByteBuffer;

public class HashKeyMessage2 extends BaseMessage2 implements ReadyListener2 {
	private Key hashKey;
	private BooleanMessage booleanPart;

	
	public byte getType() {return 2;}
	public final boolean usesDefaultPartition() {return false;}
	/**
	 * The reply is kept as a BooleanMessage but is not serialized by toBytes.
	 */
	public void onReady(boolean b1) {
		booleanPart = new BooleanMessage(b1);
	}

	public PartitionKey getPartitionKey() {
		return new PartitionKey(hashKey);
	}

	public HashKeyMessage2(ByteBuffer source) {
		super(source);
		assert source != null;
		// A zero presence byte means no key; any other value means a key follows.
		if (source.get() == 0) {
			this.hashKey = null;
		} else {
			this.hashKey = Key.read(source);
		}
	}

	public void toBytes(ByteBuffer destination) {
		super.toBytes(destination);
		assert destination != null;
		if (hashKey == null) {
			destination.put((byte) 0);
		} else {
			destination.put((byte) 1);
			hashKey.toBytes(destination);
		}

	}

	public String toString() {
		String r = super.toString();
		r += "\t\thashkey1: " + hashKey + "\n";
		return r;
	}

}
