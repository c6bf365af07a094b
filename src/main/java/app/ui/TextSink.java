/*
 * Completes its ResponseFuture with the string passed to onName.
 */
package app.ui;

public class TextSink extends ResponseFuture implements TextListener {

	public TextSink() {}

	@Override
	public void onName(String string) {
		super.setResult(string);
	}

}
