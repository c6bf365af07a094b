package app.ui;

import java.nio.ByteBuffer;

/* marker that gets added when the data is done */
public class LazyDataMarker extends Reply {
	/* message type */
	@Override
	public byte getType() {
		return 25;
	}

	/** Notify the record */
	@Override
	public void dispatch(final Object state) {
		// The state must implement SegmentListener, or the cast throws ClassCastException.
		final SegmentListener lazyDataRecord = (SegmentListener) state;
		lazyDataRecord.onSegmentDone();
	}

	public LazyDataMarker() {
		super();

	}

	/** Decode */
	public LazyDataMarker(final ByteBuffer buff) {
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
