/*
 * Moves a timer request onto the display thread, where calling runTimerIfAlive again takes its
 * timerExec branch with the same delay.
 */
package app.ui;

import org.eclipse.swt.widgets.Widget;

class RetryTimerRunnable implements Runnable {
	private final Widget widget;
	private final Runnable runnable;
	private final int delay;
	
	RetryTimerRunnable(Widget widget, Runnable runnable, int delay) {
		this.widget = widget;
		this.runnable = runnable;
		this.delay = delay;
	}
	
	public void run() {
		ServiceLocator.runTimerIfAlive(widget, runnable, delay);
    }

}
