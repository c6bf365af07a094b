package app.ui;

import java.nio.ByteBuffer;

/* marker that notifies a signed record */
public class SignedRecordMarker extends Reply {
	/* message type */
	@Override
	public byte getType() {
		return 15;
	}

	/** Notify the record */
	@Override
	public void dispatch(final Object state) {
		((PauseListener) state).onPauseChanged();
	}

	/**
	 * Applying this marker calls onPauseChanged on the state, which must be a PauseListener or the
	 * cast throws ClassCastException.
	 */
	public SignedRecordMarker() {
		super();
	}

	/** Decode */
	public SignedRecordMarker(final ByteBuffer buff) {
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
