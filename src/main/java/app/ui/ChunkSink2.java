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

	/**
	 * Waits for the answer and returns the quota it holds. A transport or server error, an
	 * interrupt or an answer without a quota is an ItemException: no quota is made up.
	 */
	public Quota getValue() throws ItemException {
		Object quota;
		try {
			quota = awaitResultInterruptibly();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ItemException(e);
		} catch (ChainedIOException e) {
			throw new ItemException(e);
		} catch (SerializableException e) {
			throw new ItemException(e);
		}
		if (quota == null) {
			throw new ItemException("the answer holds no quota");
		}
		return (Quota) quota;
	}
	
}
