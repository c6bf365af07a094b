/*
 * Decodes from a ByteBuffer, and encodes back, a message made of four optional parts in this
 * order, after the superclass part: a start Signature, an ElementKey array, a Key array and an end
 * Signature. Each part is preceded by a presence byte, and each array also by a count. The
 * constructor and toBytes must list the parts in the same order for a round trip to work. The
 * message is unpartitioned and uses PartitionKey.DEFAULT.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ElementHashes  extends AbstractMessage2 implements ValueClearListener {
	
	private ElementKey[] elementKeys;
	private Key[] keys;
	private Signature startMarker;
	private Signature endMarker;
	/**
	 * Set only by onClear from the descriptor it receives; it is neither decoded nor encoded, so a
	 * round trip through bytes drops it.
	 */
	private QuotaAdjustResponse adjustResponse;

	public byte getType() {
		return 14;
	}
	public final boolean isUnpartitioned() { return true; }
	public void onClear (final ContentDescriptor contentDescriptor) {
				this.adjustResponse= new QuotaAdjustResponse(contentDescriptor);
	}
	public PartitionKey getPartitionKey() { return PartitionKey.DEFAULT; }
  
  	public ElementHashes(ByteBuffer internalBbody) {
  		super(internalBbody);
				assert internalBbody != null;
				{
					// Any non-zero byte counts as present, though toBytes writes exactly 1.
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
						// The array is sized directly from the decoded count, so a count of 0
						// gives an empty array, which is distinct from the null left by a zero
						// presence byte.
						final int count = Codec2.readCount(internalBbody);
						this.elementKeys = new ElementKey[count];
						for (int i = 0; i < count; i++) {
							this.elementKeys[i] = ElementKey.read(internalBbody);
						}
					} else {
						this.elementKeys = null;
					}
				}
				{
					final boolean hasObject = internalBbody.get() != 0;
					if (hasObject) {
						final int count = Codec2.readCount(internalBbody);
						this.keys = new Key[count];
						for (int i = 0; i < count; i++) {
							this.keys[i] = Key.read(internalBbody);
						}
					} else {
						this.keys = null;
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
				// A null array writes a single 0 byte and no count, so a reader must check the
				// presence byte before it reads a count.
				if (this.elementKeys != null) {
					internalBbody.put((byte)1);
					Codec2.writeInt(this.elementKeys.length, internalBbody);
					for (final ElementKey oloop : this.elementKeys) {
						oloop.toBytes(internalBbody);
					}
				} else {
					internalBbody.put((byte)0);
				}
				if (this.keys != null) {
					internalBbody.put((byte)1);
					Codec2.writeInt(this.keys.length, internalBbody);
					for (final Key oloop : this.keys) {
						oloop.toBytes(internalBbody);
					}
				} else {
					internalBbody.put((byte)0);
				}
				if (this.endMarker == null) {
					internalBbody.put((byte) 0);
				} else {
					internalBbody.put((byte) 1);
					this.endMarker.toBytes(internalBbody);
				}
		}
	
	/**
	 * Null arrays are left out of the text entirely, while null markers still print a line showing
	 * null; the printed labels do not match the field names.
	 */
	public String toString() {
		String toReturn = super.toString() ;
		toReturn += "\t\taaaSignatureStartMarker: " + this.startMarker  + "\n";
				if (this.elementKeys != null) {
						toReturn += "\t\tElementKey[" + this.elementKeys.length + "]:" + "\n";
						for (final ElementKey oloop : this.elementKeys) {
							toReturn += "\t\t\tvar4: " + oloop + "\n";
						}
				}
				if (this.keys != null) {
						toReturn += "\t\tHashKey[" + this.keys.length + "]:" + "\n";
						for (final Key oloop : this.keys) {
							toReturn += "\t\t\tvar5: " + oloop + "\n";
						}
				}
		toReturn += "\t\tzzzSignatureEndMarker: " + this.endMarker  + "\n";
		return toReturn;
	}
	
}
