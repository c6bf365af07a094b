/*
 * Message of type 70 that is routed by a partition built from its hash key and is not global. The
 * key is serialized after the base fields behind a presence byte. When a FragmentArrayMessage
 * dispatches to it, it stores the array, offset and flag in a new FragmentArrayMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FragmentRequestMessage extends AbstractMessage2 implements IndexedFlagListener {

	private Key hashKey;

	private FragmentArrayMessage fragmentRequest;

	public FragmentRequestMessage(Key hashkey) {
		this.hashKey = hashkey;
	}

	@Override
	public byte getType() {
		return 70;
	}

	public Key getHashKey() {
		return hashKey;
	}

	@Override
	public final boolean isGlobal() {
		return false;
	}

	@Override
	public void onIndexedFlag(FragmentArray fragments, int offset, boolean isEncoded) {
		fragmentRequest = new FragmentArrayMessage(fragments, offset, isEncoded);
	}

	@Override
	public PartitionKey getPartitionKey() {
		return new PartitionKey(hashKey);
	}

	public FragmentRequestMessage(ByteBuffer in) {
		super(in);
		assert in != null;
		// Mirrors toBytes: zero leaves the key null, and any other value means Key bytes follow.
		if (in.get() == 0) {
			this.hashKey = null;
		} else {
			this.hashKey = Key.read(in);
		}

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

	}

	@Override
	public String toString() {
		String t = super.toString();
		t += "\t\thashkey1: " + this.hashKey + "\n";
		return t;
	}
}
