/*
 * Reply with type code 3 carrying one boolean, written after the base Reply data with Codec2 and
 * dispatched to a listener's onReady.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BooleanMessage extends Reply {
	private boolean value;

	public BooleanMessage(boolean value) {
		this.value = value;
	}

	/**
	 * The target must be a ReadyListener2, or the cast throws ClassCastException.
	 */
	public void dispatch(Object o) {
		((ReadyListener2) o).onReady(value);
	}

	public byte getType() {return 3;}

	public BooleanMessage(ByteBuffer source) {
		super(source);
		assert source != null;
		value = Codec2.readBoolean(source);
	}

	public void toBytes(ByteBuffer destination) {
		super.toBytes(destination);
		assert destination != null;
		Codec2.writeBoolean(value, destination);
	}

	public String toString() {
		String r = super.toString();
		r += "\t\tboolean0: " + value + "\n";
		return r;
	}

}
