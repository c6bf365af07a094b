/*
 * Message with type tag 3 that adds a single flags byte after the base header.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FlagMessage extends Message2 {

	/**
	 * Must stay without an initializer: readFields runs inside the super constructor, and an
	 * initializer would run afterwards and overwrite the value read.
	 */
	private byte flags;

	public FlagMessage(BlobIdData key, byte flags, Signature address){
		super(key,address);
		this.flags = flags;
	}
	
	public FlagMessage(ByteBuffer buff) {
		super(buff);
	}
	
	@Override
	protected void readFields(ByteBuffer buff){
		super.readFields(buff);
		this.flags = buff.get();
	}
	
	@Override
	protected void writeFields(ByteBuffer buff) {
		super.writeFields(buff);
		buff.put(flags);
	}
	
	@Override
	protected byte getType() {
		return 3;
	}

}
