/*
 * Decodes and encodes a message of four optional single values after the superclass part: a start
 * Signature, a Key, a KeyPair and an end Signature. Each value is preceded by a presence byte, 0
 * for absent, and the constructor and toBytes keep the same order. The message is partitioned by
 * its Key. onPause stores a fresh KeyResetRequest, which is never encoded.
 */
package app.ui;

import java.nio.ByteBuffer;

public class KeyHashes  extends AbstractMessage2 implements ContentPauseListener {
	
	private Key key ;
	private KeyPair keyPair;
	private Signature startMarker;
	private Signature endMarker;
	/**
	 * Set only by onPause; it takes no part in the byte form or in toString.
	 */
	private KeyResetRequest resetRequest;

	public byte getType() {
		return 64;
	}
	public final boolean isUnpartitioned() { return false; }
	public void onPause() {
				this.resetRequest = new KeyResetRequest();
	}
	/**
	 * Builds a new PartitionKey on each call from key, which is null when its presence byte was
	 * zero.
	 */
	public PartitionKey getPartitionKey() { return new PartitionKey(key); }
  
  	/**
  	 * The key is read second, after the start marker, so it cannot be decoded on its own without
  	 * the marker's presence byte.
  	 */
  	public KeyHashes(ByteBuffer internalBbody) {
  		super(internalBbody);
				assert internalBbody != null;
				{
					final boolean hasObject = internalBbody.get() != 0;
					if (hasObject) {
						this.startMarker = Signature.read(internalBbody);
					} else {
						this.startMarker = null;
					}
				}
				{
					final boolean hasObject = internalBbody.get() != 0;
					if (hasObject) {
						key = Key.read(internalBbody);
					} else {
						key = null;
					}
				}
				{
					final boolean hasObject = internalBbody.get() != 0;
					if (hasObject) {
						this.keyPair = KeyPair.read(internalBbody);
					} else {
						this.keyPair = null;
					}
				}
				{
					final boolean hasObject = internalBbody.get() != 0;
					if (hasObject) {
						this.endMarker = Signature.read(internalBbody);
					} else {
						this.endMarker = null;
					}
				}
  	}
	
	public void toBytes(ByteBuffer internalBbody) {
		super.toBytes(internalBbody);
		assert internalBbody != null;
				if (this.startMarker == null) {
					internalBbody.put((byte) 0);
				} else {
					internalBbody.put((byte) 1);
					this.startMarker.toBytes(internalBbody);
				}
				if (key == null) {
					internalBbody.put((byte) 0);
				} else {
					internalBbody.put((byte) 1);
					key.toBytes(internalBbody);
				}
				if (this.keyPair == null) {
					internalBbody.put((byte) 0);
				} else {
					internalBbody.put((byte) 1);
					this.keyPair.toBytes(internalBbody);
				}
				if (this.endMarker == null) {
					internalBbody.put((byte) 0);
				} else {
					internalBbody.put((byte) 1);
					this.endMarker.toBytes(internalBbody);
				}
		}
	
	/**
	 * Null values still print, shown as null.
	 */
	public String toString() {
		String toReturn = super.toString() ;
		toReturn += "\t\taaaSignatureStartMarker: " + this.startMarker  + "\n";
		toReturn += "\t\thashkey1: " + key  + "\n";
		toReturn += "\t\tkeykey2: " + this.keyPair  + "\n";
		toReturn += "\t\tzzzSignatureEndMarker: " + this.endMarker  + "\n";
		return toReturn;
	}
	
}
