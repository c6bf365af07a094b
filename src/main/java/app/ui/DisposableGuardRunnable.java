/*
 * Queued by ServiceLocator.runAsyncIfAlive, this runs the wrapped runnable only if the widget is
 * still undisposed when it executes.
 */
package app.ui;

import org.eclipse.swt.widgets.Widget;

class DisposableGuardRunnable implements Runnable {

	private final Widget widget;
	private final Runnable runnable;

	DisposableGuardRunnable(Widget widget, Runnable runnable) {
		this.widget = widget;
		this.runnable = runnable;
	}
	
	public void run() {
		if (!widget.isDisposed())
			runnable.run();
	}
	
}
