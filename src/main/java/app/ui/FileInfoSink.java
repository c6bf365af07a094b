/*
 * Completes its ResponseFuture with the element key passed to openFile.
 */
package app.ui;

public class FileInfoSink extends ResponseFuture implements FileInfoListener {

	public FileInfoSink() {}

	@Override
	public void openFile(ElementKey elementKey) {
		super.setResult(elementKey);
	}
	
}
