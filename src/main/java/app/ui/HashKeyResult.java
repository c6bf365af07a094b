/*
 * Encodes a single optional Key behind a presence byte, and partitions the message by that key.
 * onFlag stores a FragmentArray2 built from the callback arguments; that result is never encoded.
 */
package app.ui;

import java.nio.ByteBuffer;

public class HashKeyResult  extends AbstractMessage2 implements FlagListener2 {
	
	private Key key ;
	private FragmentArray2 fragmentResult;

	public byte getType() {
		return 32;
	}
	public final boolean isUnpartitioned() { return false; }
	public void onFlag(final FragmentArray fragmentArray, final boolean flag) {
				this.fragmentResult = new FragmentArray2(fragmentArray, flag);
	}
	/**
	 * Builds a new PartitionKey on each call, and key may be null here if the presence byte was
	 * zero.
	 */
	public PartitionKey getPartitionKey() { return new PartitionKey(key); }
  
  	public HashKeyResult(ByteBuffer internalBbody) {
  		super(internalBbody);
				assert internalBbody != null;
				{
					// Any non-zero byte means a key follows; toBytes writes 1.
					final boolean hasObject = internalBbody.get() != 0;
					if (hasObject) {
						key = Key.read(internalBbody);
					} else {
						key = null;
					}
				}
  	}
	
	public void toBytes(ByteBuffer internalBbody) {
		super.toBytes(internalBbody);
		assert internalBbody != null;
				if (key == null) {
					internalBbody.put((byte) 0);
				} else {
					internalBbody.put((byte) 1);
					key.toBytes(internalBbody);
				}
		}
	
	public String toString() {
		String toReturn = super.toString() ;
		toReturn += "\t\thashkey1: " + key  + "\n";
		return toReturn;
	}
	
}
