/*
 * Message carrying a data rate, a partial key, a compressed bitmap register and a start position
 * after its local reference; type -40.
 */
package app.ui;

import java.nio.ByteBuffer;

public class DataRateRegisterMessage extends ReferencedMessage {

	private int startPos;
	private int dataRate;
	private PartialKey key;
	private CompressedBits register;
	
	public DataRateRegisterMessage(PartialKey key, LocalReference ref, int rate, int startPos, BitField bitmap) {
		super(ref);
		this.key = key;
		this.startPos = startPos;
		this.register = new CompressedBits(bitmap);
		// Stores half the given rate, and that halved value is what goes on the wire: 1000 becomes
		// 500.
		dataRate = rate / 2;
	}

	@Override
	public byte getType() {
		return -40;
	}
	
	/**
	 * Fields are read in the order rate, key, register, start position, which differs from
	 * declaration order but matches toBytes.
	 */
	public DataRateRegisterMessage(ByteBuffer buffer) {
		super(buffer);
		assert(buffer != null);
		dataRate = Codec2.readInt(buffer);
		key = PartialKey.read(buffer);
		register = CompressedBits.read(buffer);
		startPos = Codec2.readInt(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert(buffer != null);
		Codec2.writeInt(dataRate, buffer);
		assert(key != null);
		key.toBytes(buffer);
		assert(register != null);
		register.toBytes(buffer);
		Codec2.writeInt(startPos, buffer);
	}
	
    public String toString() {
        String __result = super.toString();
        __result = __result + "\t\tdataRate: " + dataRate + "\n";
        __result = __result + "\t\tkey: " + key + "\n";
        __result = __result + "\t\tregister: " + register + "\n";
        __result = __result + "\t\tstartPos: " + startPos + "\n";
        return __result;
    }	
}
