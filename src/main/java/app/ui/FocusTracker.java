package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Tracks the focus state of the tab canvas.
 */
class FocusTracker implements Listener {
  /**
   * Owning canvas.
   */
  final TabCanvas this$;

  /**
   * Creates a tracker for the canvas.
   * @param this$ The parent canvas to track for.
   */
  FocusTracker(TabCanvas this$) {
    this.this$ = this$;
  }

  /**
   * Tracks focus changes for the tab canvas.
   * @param event The focus change notification.
   */
  public void handleEvent(Event event) {
    switch (event.type) {
    case SWT.FocusIn:
      // The flag is set before redraw so the repaint sees the new focus state.
      this$.hasFocus = true;
      this$.redraw();
      break;
    case SWT.FocusOut:
      // Both focus changes repaint, so the canvas never keeps a stale focus look.
      this$.hasFocus = false;
      this$.redraw();
      break;
    }
  }
}
