/*
 * Decodes and encodes a message of four optional parts after the superclass part: a start
 * Signature, a Key array, a KeyPair array and an end Signature. Each part has a presence byte, and
 * each array also has a count written with Codec2. The field order in the constructor and in
 * toBytes must match. The message is unpartitioned under PartitionKey.DEFAULT.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ItemHashes  extends AbstractMessage2 implements ValueListener {
	
	private Key[] keys;
	private KeyPair[] keyPairs;
	private Signature startMarker;
	private Signature endMarker;
	/**
	 * Filled only by onValue with a QuotaAdjustRequest wrapping the given descriptor; it takes no
	 * part in encoding, decoding or toString.
	 */
	private QuotaAdjustRequest adjustRequest;

	public byte getType() {
		return 46;
	}
	public final boolean isUnpartitioned() { return true; }
	public void onValue(final ContentDescriptor value) {
				this.adjustRequest = new QuotaAdjustRequest(value);
	}
	public PartitionKey getPartitionKey() { return PartitionKey.DEFAULT; }
  
  	public ItemHashes(ByteBuffer buffer) {
  		super(buffer);
				assert buffer != null;
				{
					// Non-zero means a Signature follows, and zero leaves the marker null.
					final boolean hasObject = buffer.get() != 0;
					if (hasObject) {
						this.startMarker = Signature.read(buffer);
					} else {
						this.startMarker = null;
					}
				}
				{
					final boolean hasObject = buffer.get() != 0;
					if (hasObject) {
						// A count of 0 yields an empty array, unlike the null produced when the
						// presence byte is zero.
						final int count = Codec2.readCount(buffer);
						this.keys = new Key[count];
						for (int i = 0; i < count; i++) {
							final Key value = Key.read(buffer);
							this.keys[i] = value;
						}
					} else {
						this.keys = null;
					}
				}
				{
					final boolean hasObject = buffer.get() != 0;
					if (hasObject) {
						final int count = Codec2.readCount(buffer);
						this.keyPairs = new KeyPair[count];
						for (int i = 0; i < count; i++) {
							final KeyPair value = KeyPair.read(buffer);
							this.keyPairs[i] = value;
						}
					} else {
						this.keyPairs = null;
					}
				}
				{
					final boolean hasObject = buffer.get() != 0;
					if (hasObject) {
						this.endMarker = Signature.read(buffer);
					} else {
						this.endMarker = null;
					}
				}
  	}
	
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
				if (this.startMarker == null) {
					buffer.put((byte) 0);
				} else {
					buffer.put((byte) 1);
					this.startMarker.toBytes(buffer);
				}
				// For each array: 1, then the length as the count, then each element; a null array
				// becomes a lone 0 byte.
				if (this.keys != null) {
					buffer.put((byte)1);
					Codec2.writeInt(this.keys.length, buffer);
					for (final Key key : this.keys) {
						key.toBytes(buffer);
					}
				} else {
					buffer.put((byte)0);
				}
				if (this.keyPairs != null) {
					buffer.put((byte)1);
					Codec2.writeInt(this.keyPairs.length, buffer);
					for (final KeyPair keyPair : this.keyPairs) {
						keyPair.toBytes(buffer);
					}
				} else {
					buffer.put((byte)0);
				}
				if (this.endMarker == null) {
					buffer.put((byte) 0);
				} else {
					buffer.put((byte) 1);
					this.endMarker.toBytes(buffer);
				}
		}
	
	/**
	 * Arrays that are null are skipped, while null markers still print their line.
	 */
	public String toString() {
		String toReturn = super.toString() ;
		toReturn += "\t\taaaSignatureStartMarker: " + this.startMarker  + "\n";
				if (this.keys != null) {
						toReturn += "\t\tHashKey[" + this.keys.length + "]:" + "\n";
						for (final Key key : this.keys) {
							toReturn += "\t\t\tvar4: " + key + "\n";
						}
				}
				if (this.keyPairs != null) {
						toReturn += "\t\tKeyKey[" + this.keyPairs.length + "]:" + "\n";
						for (final KeyPair keyPair : this.keyPairs) {
							toReturn += "\t\t\tvar5: " + keyPair + "\n";
						}
				}
		toReturn += "\t\tzzzSignatureEndMarker: " + this.endMarker  + "\n";
		return toReturn;
	}
	
}
