/*
 * Message addressed by a shared reference that carries a fragment length and a partial key; type
 * -47.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FragmentKeyMessage extends MsReferencedMessage {

	private PartialKey key;
	private int fragmentLen;

	
	public FragmentKeyMessage(int fragmentLen, PartialKey key, SharedReference ref) {
		super(ref);
		this.key = key;
		this.fragmentLen = fragmentLen;

	}
	
	@Override
	public byte getType() {
		return -47;
	}

	public int getFragmentLen() {
		return fragmentLen;
	}
	
	public PartialKey getKey() {
		return key;
	}
	
	/**
	 * Reads the length before the key, the same order toBytes uses after writing the shared
	 * reference.
	 */
	public FragmentKeyMessage(ByteBuffer buffer) {
		super(buffer);
		assert(buffer != null);
		fragmentLen = Codec2.readInt(buffer);
		key = PartialKey.read(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert(buffer != null);
		Codec2.writeInt(fragmentLen, buffer);
		assert(key != null);
		key.toBytes(buffer);
	}
	
    public String toString() {
        String __result = super.toString();
        __result = __result + "\t\tfragmentLen: " + fragmentLen + "\n";
        __result = __result + "\t\tkey: " + key + "\n";
        return __result;
    }	
}
