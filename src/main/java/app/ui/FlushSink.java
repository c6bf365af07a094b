package app.ui;

/**
 * handleFlush carries no value, so it signals completion instead of setting a result.
 */
public class FlushSink extends ResponseFuture implements FlushHandler2 {

	@Override
	public void handleFlush() {
		super.signal();
	}

}
