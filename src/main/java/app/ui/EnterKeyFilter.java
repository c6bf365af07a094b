package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Swallows the Enter key on the tab canvas.
 */
class EnterKeyFilter implements Listener {
  /**
   * Enclosing control.
   */
  final TabCanvas this$;

  /**
   * Creates a key filter for the canvas.
   * @param this$ The parent canvas to handle keys on.
   */
  EnterKeyFilter(TabCanvas this$) {
    this.this$ = this$;
  }

  /**
   * Filters out Enter keys.
   * @param event The key event from the canvas.
   */
  public void handleEvent(Event event) {
    // '\15' is the octal escape for carriage return (13), which the Enter key reports on this
    // canvas.
    if (event.character == '\15') {
      // Cancelling the key event keeps Enter from reaching other key handling on the canvas.
      event.doit = false;
    }
  }
}
