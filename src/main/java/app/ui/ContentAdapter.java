/*
 * Completes the inherited future by passing each chunk's bytes to setResult.
 */
package app.ui;

public class ContentAdapter extends ResponseFuture implements ChunkListener2 {

	public void writeChunk(byte[] bytes) {
		super.setResult(bytes);
	}

}
