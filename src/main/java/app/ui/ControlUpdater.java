/*
 * Coalesces refresh requests for one listener's control. requestRefresh posts an
 * ImmediateUpdateTask to the control, and scheduleDelayedRefresh posts a DelayedUpdateTask after
 * 200 ms. Each posts only while no blocking request is pending. The two volatile flags are the
 * shared state. The tasks clear them before calling refreshNow, which invokes onChanged unless the
 * listener is absent or disposed.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ControlUpdater {

	private static final Logger log = LoggerFactory.getLogger(ControlUpdater.class);
	private ControlListener2 listener;
	/**
	 * Set by requestRefresh and cleared by either task. While it is set, neither request method
	 * posts anything.
	 */
	volatile boolean refreshPending;
	volatile boolean delayedRefreshPending;

	public void setListener(ControlListener2 listener) {
		// Replacing one listener with a different one needs a null in between.
		// DialogFacade.setMessageListener passes null first for this reason.
		assert this.listener == null || listener == null || this.listener == listener :
				this.listener + " " + listener;
		assert listener == null || listener.getControl() != null : "control on listener must be non-null";
		this.listener = listener;
	}

	/**
	 * Unlike setListener, this skips both assertions, so it can swap one listener for another
	 * directly.
	 */
	public void assignListener(ControlListener2 listener) {
		this.listener = listener;
	}

	public ControlListener2 getListener() {
		return listener;
	}

	public void clearListener() {
		listener = null;
	}

	public void refreshNow() {
		try {
			if (listener != null && !listener.isDisposed()) {
				listener.onChanged();
			}
		} catch (SWTException e) {
			if (e.code != SWT.ERROR_WIDGET_DISPOSED) {
				throw e;
			} else {
				log.error("", e);
			}
		}
	}

	public void scheduleDelayedRefresh() {
		final ControlListener2 listener2 = getListener();
		if (listener2 != null) {
			if (!refreshPending && !delayedRefreshPending) {
				delayedRefreshPending = true;
				// A second call within the 200 ms window, or while an immediate refresh is
				// pending, posts nothing more.
				ServiceLocator.runTimerIfAlive(listener2.getControl(),
						new DelayedUpdateTask(this), 200);
				if (listener2.getControl().isDisposed()) {
					// Nothing was posted to a disposed control, so no task will clear the flag.
					delayedRefreshPending = false;
				}
			}
		}
	}

	protected void runOnControl(final ControlListener2 listener2, final Runnable runnable) {
		try {
			if (listener2 != null && !listener2.getControl().isDisposed()) {
				ServiceLocator.runAsyncIfAlive(listener2.getControl(), runnable);
			}
		} catch (SWTException e) {
			// Errors from a disposed display or widget are dropped without logging, unlike in
			// refreshNow.
			if (e.code != SWT.ERROR_DEVICE_DISPOSED
					&& e.code != SWT.ERROR_WIDGET_DISPOSED) {
				throw e;
			}
		}
	}

	public void requestRefresh() {
		final ControlListener2 listener2 = getListener();
		if (listener2 != null) {
			if (!refreshPending) {
				refreshPending = true;
				runOnControl(listener2, new ImmediateUpdateTask(this));
				if (listener2.getControl().isDisposed()) {
					// Nothing was posted to a disposed control, so no task will clear the flag.
					refreshPending = false;
				}
			}
		}
	}
}
