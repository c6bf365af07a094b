/*
 * Reacts to an update finishing and, when automatic restart applies, polls itself through
 * OverdueWatcher until the application has been locked and read-only for over a minute, then shuts
 * it down with an AbortException. Status is shown through StateHolder.setTitle.
 */
package app.ui;

import com.lanladex.loader2.service.IFinishedListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class UpdateRestarter implements IFinishedListener, Runnable {

	private static final Logger log = LoggerFactory.getLogger (UpdateRestarter.class);

	private final StateHolder state;
	private final boolean restartOnUpdate;

	/**
	 * Start of the current idle window; run resets it whenever the idle conditions fail.
	 */
	private long finishedAt;

	UpdateRestarter (StateHolder state, boolean restartOnUpdate) {
		this.state = state;
		this.restartOnUpdate = restartOnUpdate;
	}

	@Override
	public void notifyUpdateFinished (Throwable error) {
		AppContext.getInstance ().start ();
		finishedAt = Clock.now ();
		// Restart is chosen only when the constructor flag is false and the restart setting is
		// true.
		boolean restart = !restartOnUpdate && Settings2.get ().getWriter ().getUpdateSettings ().getRestartOnUpdate ();
		// A null title marks the update as succeeded, so an error is passed on as the title.
		if (error != null || !restart)
			setTitle (error == null ? null : error.toString ());
		else {
			log.info ("Update completed, will automatically restart in 2mins when idle. Use 'setRestartOnUpdate' to change this.");
			run ();
		}
	}

	@Override
	public void run () {
		long now = Clock.now ();
		// When not visible, the title is cleared and nothing is rescheduled, which ends polling.
		if (state.isVisible ()) {
			if (AppContext.isApplicationSet () && state.isLocked () && state.isReadOnly ()) {
				long elapsed = now - finishedAt;
				// Example: at 45000 ms elapsed it reschedules and shows (60000 - 45000) / 1000 =
				// 15 seconds.
				if (elapsed > 60000) {
					setTitle (Messages2.getString ("Updater.now"));
					log.info ("Restarting now.");
					AppContext.shutdownWithError (new AbortException (true));
				}
				else {
					OverdueWatcher.INSTANCE.schedule (1000, 2000, this);
					setTitle (Messages2.getString ("Updater.timer", (60000 - elapsed) / 1000));
				}
			}
			else {
				// Resetting here means the minute is counted only while the conditions hold
				// without a break.
				finishedAt = now;
				OverdueWatcher.INSTANCE.schedule (1000, 2000, this);
				setTitle (Messages2.getString ("Updater.2mins"));
			}
		}
		else
			setTitle (null);
	}

	private void setTitle (String title) {
		state.setTitle (title);
	}
}
