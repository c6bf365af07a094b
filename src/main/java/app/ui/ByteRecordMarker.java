package app.ui;

import java.nio.ByteBuffer;

/* marker that notifies a byte record */
public class ByteRecordMarker extends Reply {
	/* message type */
	@Override
	public byte getType() {
		return 23;
	}

	/** Notify the record */
	@Override
	public void dispatch(final Object state) {
		((FinishListener) state).onFinish();

	}

	/**
	 * Applying this marker calls onFinish on the state, which must be a FinishListener or the cast
	 * throws ClassCastException.
	 */
	public ByteRecordMarker() {
		super();
	}

	/** Decode */
	public ByteRecordMarker(final ByteBuffer buff) {
		// The marker has no payload of its own beyond Message2.
		super(buff);
		assert buff != null;
	}

	/**  Encode */
	@Override
	public void toBytes(final ByteBuffer buff) {
		super.toBytes(buff);
		assert buff != null;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
