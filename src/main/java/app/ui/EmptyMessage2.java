/*
 * Reply with type code 39 and no fields of its own; it serializes only base Reply data and
 * dispatches by calling onPause on a ContentPauseListener.
 */
package app.ui;

import java.nio.ByteBuffer;

public class EmptyMessage2 extends Reply {

	public EmptyMessage2() {
	}

	public void dispatch(Object o) {
		((ContentPauseListener) o).onPause();
	}

	public byte getType() {
		return 39;
	}

	public EmptyMessage2(ByteBuffer source) {
		super(source);
		assert source != null;

	}

	public void toBytes(ByteBuffer destination) {
		super.toBytes(destination);
		assert destination != null;

	}

	public String toString() {
		String r = super.toString();

		return r;
	}

}
