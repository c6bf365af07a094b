package app.ui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Moves keyboard focus to whichever control fired the event.
 */
class FocusOnEventListener implements Listener {
  final DetailsPane owner;

  FocusOnEventListener(DetailsPane owner) {
    this.owner = owner;
  }

  public void handleEvent(Event e) {
    // Assumes the event came from a Control.
    Control focused = (Control) e.widget;
    focused.setFocus();
  }
}
