/*
 * Future whose onNotify callback only wakes waiters through ResponseFuture.signal.
 */
package app.ui;

public class NotifyingTask extends ResponseFuture implements NotifyListener {
	@Override
	public void onNotify() {
		super.signal();
	}
}
