package app.ui;

/**
 * Turns the onChunk callback into a ResponseFuture result holding the Quota.
 */
public class ChunkSink2 extends ResponseFuture implements ChunkListener3 {

	public ChunkSink2() {}

	@Override
	public void onChunk(Quota quota) {
		super.setResult(quota);
	}
	
}
