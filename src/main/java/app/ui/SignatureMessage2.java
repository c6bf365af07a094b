/*
 * Content-service request, type 38, carrying an optional start signature, hash key, key pair and
 * end signature, partitioned by the hash key. Each field is written after the base data as a 0/1
 * presence byte followed by the field when present, in the order the buffer constructor reads
 * them. onPause stores an EmptyMessage2 that is not serialized.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SignatureMessage2 extends BaseMessage2 implements ContentPauseListener {
	private Key hashKey;
	private KeyPair keyKey;
	private Signature sigStart;
	private Signature sigEnd;
	private EmptyMessage2 extra;
	
	public byte getType() {return 38;}
	public final boolean usesDefaultPartition() {return false;}
	
	public void onPause() {
		extra = new EmptyMessage2();
	}

	/**
	 * A null hashKey gives a PartitionKey built from null.
	 */
	public PartitionKey getPartitionKey() {
		return new PartitionKey(hashKey);
	}

	public SignatureMessage2(ByteBuffer source) {
		super(source);
		assert source != null;
		// Read order must stay sigStart, hashKey, keyKey, sigEnd to match toBytes; a change
		// misreads every later field.
		if (source.get() == 0) {
			this.sigStart = null;
		} else {
			this.sigStart = Signature.read(source);
		}
		if (source.get() == 0) {
			this.hashKey = null;
		} else {
			this.hashKey = Key.read(source);
		}
		if (source.get() == 0) {
			this.keyKey = null;
		} else {
			this.keyKey = KeyPair.read(source);
		}
		if (source.get() == 0) {
			this.sigEnd = null;
		} else {
			this.sigEnd = Signature.read(source);
		}

	}

	public void toBytes(ByteBuffer destination) {
		super.toBytes(destination);
		assert destination != null;
		if (sigStart == null) {
			destination.put((byte) 0);
		} else {
			destination.put((byte) 1);
			sigStart.toBytes(destination);
		}

		if (hashKey == null) {
			destination.put((byte) 0);
		} else {
			destination.put((byte) 1);
			hashKey.toBytes(destination);
		}

		if (keyKey == null) {
			destination.put((byte) 0);
		} else {
			destination.put((byte) 1);
			keyKey.toBytes(destination);
		}

		if (sigEnd == null) {
			destination.put((byte) 0);
		} else {
			destination.put((byte) 1);
			sigEnd.toBytes(destination);
		}

	}

	public String toString() {
		String r = super.toString();
		r += "\t\taaaSignatureStartMarker: " + sigStart + "\n";
		r += "\t\thashkey1: " + hashKey + "\n";
		r += "\t\tkeykey2: " + keyKey + "\n";
		r += "\t\tzzzSignatureEndMarker: " + sigEnd + "\n";
		return r;
	}

}
