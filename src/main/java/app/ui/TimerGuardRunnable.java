/*
 * runTimerIfAlive hands this to timerExec. When the timer fires, the runnable is skipped if the
 * widget has been disposed.
 */
package app.ui;

import org.eclipse.swt.widgets.Widget;

class TimerGuardRunnable implements Runnable {

	private final Widget widget;
	private final Runnable runnable;
	
	TimerGuardRunnable(Widget widget, Runnable runnable) {
		this.widget = widget;
		this.runnable = runnable;
	}
 
	public void run() {
		if (!widget.isDisposed())
			runnable.run();
	}

}
