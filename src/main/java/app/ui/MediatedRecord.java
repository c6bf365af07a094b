/*
 * Record about a target endpoint reached through a mediator, which the superclass holds and
 * toString reports as the address. The target is written after the superclass data and read back
 * in the same order. It is also returned as the owner. Only types 2, 3 and 5 pass the asserts.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MediatedRecord extends GlobalEntity {
	private Endpoint target;

	public MediatedRecord(ByteBuffer buf, byte type) {
		super(buf, type);
		assert type == 3 || type == 2
				|| type == 5;
		// The target is read only after the superclass has consumed its own part, mirroring the
		// order in toBytes.
		target = Endpoint.read(buf);
	}

	public MediatedRecord(Endpoint target, Endpoint mediator, byte type) {
		super(mediator, type);
		assert target != null;
		assert type == 3 || type == 2
				|| type == 5;
		this.target = target;
	}

	/**
	 * Writes the type byte and the target of this record; enclosed records
	 * also write the coder's value for the target.
	 */
	@Override
	public void writeTypeWithFlag(ByteBuffer dst, Provider2 crypting, boolean isEnclosed) 
			throws NotConnectedException {
		if (isEnclosed) {
			FieldCodec coder = (FieldCodec) crypting.open();
			byte typeByte = coder.getTypeCode(target);
			// Setting the 0x90 bits on the coder's type code marks an enclosed record, whereas the
			// plain form writes 16.
			dst.put((byte) (0xffffff90 | typeByte));
			target.toBytes(dst);
			coder.writeValue(dst, target, typeByte);
		} else {
			dst.put((byte) 16);
			target.toBytes(dst);
		}
	}

	public Endpoint getTarget() {
		return target;
	}
	
	protected void setTarget(Endpoint target) {
		this.target = target;
	}
	
	@Override
	public Endpoint getOwner() {
		return getTarget();
	}
	
	@Override
	public String toString() {
		return getTarget().toString() + " (" + getTypeString() + ", mediated over " + getAddress() + ")";
	}
	
	@Override
	public void toBytes(ByteBuffer dst) {
		super.toBytes(dst);
		getTarget().toBytes(dst);
	}
}
