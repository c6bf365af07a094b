/*
 * Starts a search on the owner as soon as any mouse button goes down; releases and double-clicks
 * are ignored.
 */
package app.ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class OwnerMouseDownListener implements MouseListener {
  final SearchBox owner;

  OwnerMouseDownListener(SearchBox owner) {
    this.owner = owner;
  }

  public void mouseDoubleClick(MouseEvent e) {
  }

  public void mouseDown(MouseEvent e) {
    owner.submitSearch();
  }

  public void mouseUp(MouseEvent e) {
  }
}
