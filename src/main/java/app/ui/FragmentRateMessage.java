/*
 * Message with both a local and an owner reference that carries a cert byte, a fragment length and
 * a rate; type -39.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FragmentRateMessage extends OwnedRefMessage {

	/**
	 * Always 0 when the message is built locally; only the buffer constructor can set another
	 * value. It is still written and printed.
	 */
	private byte cert = 0;
	private int fragmentLen;
	private int rate;
	
	public FragmentRateMessage(LocalReference ref, SharedReference ownerRef, int rate, int fragmentLen) {
		super(ref, ownerRef);
		this.fragmentLen = fragmentLen;
		this.rate = rate;

	}
	
	@Override
	public byte getType() {
		return -39;
	}

	public int getFragmentLen() {
		return fragmentLen;
	}
	
	public int getRate() {
		return rate;
	}
	
	/**
	 * Wire order is cert, fragment length, rate, after the two references that the superclasses
	 * write.
	 */
	public FragmentRateMessage(ByteBuffer buffer) {
		super(buffer);
		assert(buffer != null);
		cert = Codec2.readByte(buffer);
		fragmentLen = Codec2.readInt(buffer);
		rate = Codec2.readInt(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert(buffer != null);
		Codec2.writeByte(cert, buffer);
		Codec2.writeInt(fragmentLen, buffer);
		Codec2.writeInt(rate, buffer);
	}
	
    public String toString() {
        String __result = super.toString();
        __result = __result + "\t\tcert: " + cert + "\n";
        __result = __result + "\t\tfragmentLen: " + fragmentLen + "\n";
        __result = __result + "\t\trate: " + rate + "\n";
        return __result;
    }	
}
