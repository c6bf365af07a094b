package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Handles traversal keys on the tab canvas using the tab container.
 */
class KeyCommandFilter implements Listener {
  /**
   * Enclosing control.
   */
  final TabCanvas this$;
  private final TabContainer commands;

  /**
   * Creates a traversal handler for the tab canvas.
   * @param this$ The host tab canvas.
   * @param commands The tab container.
   */
  KeyCommandFilter(TabCanvas this$, TabContainer commands) {
    this.this$ = this$;
    this.commands = commands;
  }

  /**
   * Applies a traversal key to the canvas.
   * @param event The traverse event to apply.
   */
  public void handleEvent(Event event) {
    switch (event.detail) {
    case SWT.TRAVERSE_RETURN:
      // Return activates this canvas in the container and cancels the traversal, so focus stays
      // here.
      commands.show(this$);
      event.doit = false;
      return;
    case SWT.TRAVERSE_TAB_PREVIOUS:
      // Tab and Shift+Tab both move focus into the current tab's panel rather than to the next
      // control.
      event.doit = false;
      commands.getCurrentTab().getPanel().setFocus();
      return;
    case SWT.TRAVERSE_TAB_NEXT:
      event.doit = false;
      commands.getCurrentTab().getPanel().setFocus();
      return;
    case SWT.TRAVERSE_ARROW_PREVIOUS:
      // Arrow keys move focus to the neighbouring tab canvas; the traversal itself then still
      // proceeds.
      commands.previousTab(this$).setFocus();
      break;
    case SWT.TRAVERSE_ARROW_NEXT:
      commands.nextTab(this$).setFocus();
      break;
    case SWT.TRAVERSE_PAGE_PREVIOUS:
      commands.selectPrevious();
      break;
    case SWT.TRAVERSE_PAGE_NEXT:
      commands.selectNext();
      break;
    }
    // Any detail not returned above, including unmatched ones, leaves doit true so the platform
    // traverses.
    event.doit = true;
  }
}
