/*
 * Completes its ResponseFuture with the string passed to onData.
 */
package app.ui;

public class StringSink extends ResponseFuture implements SignalListener {

	public StringSink() {}

	@Override
	public void onData(String string) {
		super.setResult(string);
	}

}
