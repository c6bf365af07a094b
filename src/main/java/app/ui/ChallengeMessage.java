/*
 * Message of type 76 that is routed by a partition built from its hash key and is not global. It
 * serializes the key after the base fields as a presence byte, 0 for null or 1 followed by the key
 * bytes. When its onCancelled callback fires, it keeps the two flags in a FlagPairMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ChallengeMessage extends AbstractMessage2 implements CancelListener2 {

	private Key hashKey;

	private FlagPairMessage challenge;

	public ChallengeMessage(Key hashkey) {
		this.hashKey = hashkey;
	}

	@Override
	public byte getType() {
		return 76;
	}

	public Key getHashKey() {
		return hashKey;
	}

	@Override
	public final boolean isGlobal() {
		return false;
	}

	@Override
	public void onCancelled(boolean hasUp, boolean hasDown) {
		challenge = new FlagPairMessage(hasUp, hasDown);
	}

	@Override
	public PartitionKey getPartitionKey() {
		return new PartitionKey(hashKey);
	}

	public ChallengeMessage(ByteBuffer in) {
		super(in);
		assert in != null;
		// Reads the presence byte that toBytes writes; any nonzero value means key bytes follow.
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
