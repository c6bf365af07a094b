package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Shows the canvas in the tab container when an event arrives.
 */
class ActivateHandler implements Listener {
  /**
   * Enclosing control.
   */
  final TabCanvas this$;
  private final TabContainer commands;

  /**
   * Creates an activation handler for the tab canvas.
   * @param this$ The parent canvas to create for.
   * @param commands The tab container.
   */
  ActivateHandler(TabCanvas this$, TabContainer commands) {
    this.this$ = this$;
    this.commands = commands;
  }

  /**
   * Shows the tab canvas in the container.
   * @param event The triggering event.
   */
  public void handleEvent(Event event) {
    // Any event this listener is registered for makes this canvas the shown one, whatever its
    // type.
    commands.show(this$);
  }
}
