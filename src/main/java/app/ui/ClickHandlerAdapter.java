/*
 * Mouse listener that clears the given SearchBox's query whenever a button is pressed;
 * double-click and release events are ignored.
 */
package app.ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class ClickHandlerAdapter implements MouseListener {
  final SearchBox handler;

  ClickHandlerAdapter(final SearchBox handler) {
    this.handler = handler;
  }

  @Override
  public void mouseDoubleClick(final MouseEvent e) {
  }

  @Override
  public void mouseDown(final MouseEvent e) {
    handler.clearQuery();
  }

  @Override
  public void mouseUp(final MouseEvent e) {
  }
}
