package app.ui;

import org.eclipse.swt.widgets.Display;

/**
 * Schedules one delayed refresh of the owner.
 */
class TimerStartRunnable implements Runnable {
  final DetailsPane owner;
  private final Display display;
  private final int delayMillis;

  TimerStartRunnable(DetailsPane owner, Display display, int delayMillis) {
    this.owner = owner;
    this.display = display;
    this.delayMillis = delayMillis;
  }

  public void run() {
    // Display.timerExec must be called on the display's thread; this runs refreshRunnable once
    // after delayMillis.
    display.timerExec(delayMillis, owner.refreshRunnable);
  }
}
