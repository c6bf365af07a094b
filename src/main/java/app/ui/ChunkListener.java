/*
 * Response callback that receives element blocks and a long start index.
 */
package app.ui;

public interface ChunkListener extends ResponseHandler {

	void onChunks(ElementBlock[] clb, long startIndex);

}
