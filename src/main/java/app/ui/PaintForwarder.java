package app.ui;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

/**
 * Passes paint events to the tab canvas.
 */
class PaintForwarder implements PaintListener {
  /**
   * Owning canvas.
   */
  final TabCanvas this$;

  /**
   * Creates a forwarder for the canvas.
   * @param this$ The parent canvas to forward for.
   */
  PaintForwarder(TabCanvas this$) {
    this.this$ = this$;
  }

  /**
   * Forwards a paint event to the canvas.
   * @param event The paint request.
   */
  public void paintControl(PaintEvent event) {
    // The canvas does all drawing itself; this class only routes the paint event to it.
    this$.paint(event);
  }
}
